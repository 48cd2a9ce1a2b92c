/*
 * Runs a practice exam over one question bank: it downloads every question page by page, shows one
 * question per ViewPager2 page, and keeps a bottom-sheet grid of question numbers coloured by
 * result. getData fetches pages until a short page arrives, then hands the same rowsList to both
 * adapters and calls analysisAnswer. setTopic binds each page and writes the user's answer and a
 * state (0, 1 or -1) into the shared row objects, which the grid reads when it rebinds. Answers,
 * wrong answers and favourites are each posted to the server as separate requests.
 */
package com.lanrilia.english_a.activity.bank;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrilia.english_a.R;
import com.lanrilia.english_a.databinding.ActivitySimulationBinding;
import com.lanrilia.english_a.databinding.FragmentExamBinding;
import com.lanrilia.english_a.databinding.RecyRadiobuttonBinding;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.exam.QuestionListEntity;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class SimulationActivity extends BasicActivity<ActivitySimulationBinding> {
    /**
     * Question bank id from the launching intent; it is sent only with the question-list request,
     * since answer and favourite calls use each row's own repoId.
     */
    private int repoId;
    private Dialog dialog;
    /**
     * Backgrounds for grid cells: unanswered, current page, answered right and answered wrong;
     * they are built once in setDrawable and reused for every cell.
     */
    private Drawable optionsDrawable, optionsSelDrawable, optionsCorrectDrawable, optionsErrorDrawable;
    /**
     * One LayoutParams instance with 20dp top and bottom margins, passed to every radio button
     * that setTopic adds.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Collects the rows of every downloaded page; both adapters are given this list once paging
     * ends.
     */
    private List<QuestionListEntity.Rows> rowsList;
    /**
     * Pager adapter that binds one question per page through setTopic.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> viewAdapter;
    /**
     * Adapter for the numbered grid inside the bottom dialog.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> optionsAdapter;

    @Override
    protected ActivitySimulationBinding getViewBinding() {
        return ActivitySimulationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The order matters: the drawables, adapters and dialog must exist before getData, whose
        // callback fills both adapters and whose last step reads them.
        repoId = getIntInt("repoId");
        rowsList = new ArrayList<>();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f));
        setDrawable();
        setClick();
        setVp();
        initDialog();
        getData();
    }

    /**
     * Builds the question-number dialog once; it is shown and hidden again, not rebuilt.
     */
    private void initDialog() {
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_options, null);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        optionsAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.recy_options) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, QuestionListEntity.Rows rows) {
                TextView textView = holder.getView(R.id.text);
                // Cells are numbered from 1, so position 0 shows "1".
                textView.setText(String.valueOf(holder.getLayoutPosition() + 1));
                textView.setTextColor(Color.parseColor("#666666"));
                // The current page is always drawn as selected, whatever its answer state; the
                // state colours appear only on the other cells.
                if (holder.getLayoutPosition() == vb.vp2.getCurrentItem()) {
                    textView.setBackground(optionsSelDrawable);
                } else {
                    switch (rows.getState()) {
                        case 0:
                            textView.setBackground(optionsDrawable);
                            textView.setTextColor(Color.parseColor("#666666"));
                            break;
                        // Answered cells show white text on the right or wrong colour.
                        case 1:
                            textView.setBackground(optionsCorrectDrawable);
                            textView.setTextColor(Color.WHITE);
                            break;
                        case -1:
                            textView.setBackground(optionsErrorDrawable);
                            textView.setTextColor(Color.WHITE);
                            break;
                    }
                }
                // Tapping a number jumps the pager to that question and closes the dialog.
                textView.setOnClickListener(view1 -> {
                    vb.vp2.setCurrentItem(holder.getLayoutPosition());
                    dialog.cancel();
                });
            }
        };
        recycler.setAdapter(optionsAdapter);
        // Five numbers per row, so 23 questions take five rows.
        recycler.setLayoutManager(new GridLayoutManager(activity, 5));
        view.findViewById(R.id.close).setOnClickListener(view1 -> dialog.cancel());
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        // The sheet fills the screen width and 70% of its height; for example, 2000px of screen
        // height gives a 1400px sheet.
        params.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(params);
    }

    /**
     * Page counter for the list request; it starts at 0 and is incremented before each request, so
     * the first request asks for page 1.
     */
    int pageNum = 0;

    private void getData() {
        // Each call asks for the next page of 20 rows.
        pageNum++;
        OkGo.<QuestionListEntity>post("https://api.quizbank.example//app/exam/question/list")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoId)
                .params("pageSize", 20)
                .params("pageNum", pageNum)
                .execute(new HttpCallBack<QuestionListEntity>(QuestionListEntity.class) {
                    @Override
                    public void onDataSuccess(QuestionListEntity entity) {
                        rowsList.addAll(entity.getRows());
                        // A full page means more may follow, so the next page is fetched at once.
                        // For example, 45 questions take three requests (20, 20, 5); exactly 40
                        // take a third request that returns 0 rows and ends the loop.
                        if (entity.getRows().size() == 20) {
                            getData();
                        } else {
                            // The counter shows the total, such as "/45", beside the current
                            // number.
                            vb.sum.setText("/" + rowsList.size());
                            // The adapters get rows only after the last page has arrived. Until
                            // then the pager and the grid are empty, and an error on any page
                            // leaves them empty with the server's message shown.
                            viewAdapter.setList(rowsList);
                            optionsAdapter.setList(rowsList);
                            // This resets every row to "not answered" (userAnswer -1,
                            // userAnswerStr ""), which setTopic relies on. It runs before the
                            // next layout pass binds the pages. If several options are marked
                            // right, the last one becomes the row's answer. If none is,
                            // getAnswer() keeps whatever the entity already held.
                            analysisAnswer();
                        }
                    }

                    @Override
                    public void onError(Entity entity) {
                        // A failed page stops the loop, because the next page is only requested
                        // from the success callback.
                        ToastUtils.make().show(entity.getMsg());
                    }
                });
    }

    private void setVp() {
        viewAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.fragment_exam) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, QuestionListEntity.Rows rows) {
                FragmentExamBinding binding = FragmentExamBinding.bind(holder.itemView);
                // Clears focus from the short-answer box, since a recycled page may still hold
                // focus from another question.
                binding.answer.clearFocus();
                setTopic(holder.getLayoutPosition(), binding, rows);
            }
        };
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Shows the 1-based question number, such as 3 for position 2.
                vb.num.setText(String.valueOf(position + 1));
                // The star icon follows the favourite flag of the row now shown.
                if (viewAdapter.getData().get(position).getIsFavorite() == 0) {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                } else {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
                }
            }
        });
        vb.vp2.setAdapter(viewAdapter);

    }

    private void setClick() {
        vb.exit.setOnClickListener(view -> finish());
        vb.tab.setOnClickListener(view -> {
            dialog.show();
            // The grid is refreshed each time it opens, so the selected cell follows the current
            // page and new answer states are drawn.
            optionsAdapter.notifyDataSetChanged();
        });
        // ViewPager2 clamps the target index to the item count, so on the last question this press
        // leaves the page where it is.
        vb.next.setOnClickListener(view -> vb.vp2.setCurrentItem(vb.vp2.getCurrentItem() + 1));
        vb.collection.setOnClickListener(view -> {
            // Guards the tap before any questions have loaded, when get(current) would have no row
            // to return.
            if (viewAdapter.getData().isEmpty()) return;
            QuestionListEntity.Rows rows = viewAdapter.getData().get(vb.vp2.getCurrentItem());
            // The flag and icon change only in the success callback, so a failed request leaves
            // the star as it was. The remove request sends only the question id, without repoId.
            if (rows.getIsFavorite() == 0) {
                //收藏
                OkGo.<Entity>post("https://api.quizbank.example//app/exam/favorite/add")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("repoId", rows.getRepoId())
                        .params("questionId", rows.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {
                            @Override
                            public void onDataSuccess(Entity entity) {
                                rows.setIsFavorite(1);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
                            }

                            @Override
                            public void onError(Entity entity) {
                            }
                        });
            } else {
                //取消收藏
                OkGo.<Entity>post("https://api.quizbank.example//app/exam/favorite/remove")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("questionId", rows.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {
                            @Override
                            public void onDataSuccess(Entity entity) {
                                rows.setIsFavorite(0);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                            }

                            @Override
                            public void onError(Entity entity) {
                            }
                        });
            }
        });
    }

    /**
     * Fills one pager page for a row at the given position: type "01" builds radio options and
     * "05" shows a text box. Both restore the page from the state stored on the row, because pages
     * are rebound as the user swipes.
     */
    private void setTopic(int position, FragmentExamBinding binding, QuestionListEntity.Rows rows) {
        List<QuestionListEntity.AnswerList> answerList = rows.getAnswerList();
        // Only the type codes "01" and "05" are handled here.
        switch (rows.getQuestionType()) {
            case "01":
                //选择
                binding.tag.setText("选择");
                calculateTag2(binding.tag, binding.title, rows.getQuestionTitle());
                binding.options.setVisibility(View.VISIBLE);
                binding.composition.setVisibility(View.GONE);
                // clearCheck runs before the old buttons are removed. The listener from the
                // previous bind may still be attached, and it receives -1, which its guard
                // ignores.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.answerLayout.setVisibility(View.GONE);
                for (int i = 0; i < answerList.size(); i++) {
                    QuestionListEntity.AnswerList bean = answerList.get(i);
                    // Options are added in order until the first one whose content is empty or
                    // whose analysis is null; that option and every later one are left out.
                    if (bean.getAnswerContent().length() == 0 | bean.getAnswerAnalysis() == null) {
                        break;
                    }
                    RadioButton radioButton = RecyRadiobuttonBinding.inflate(this.getLayoutInflater()).radio;
                    // The button id is the option's index, so the checked id passed to the
                    // listener below can be used directly as an index into answerList.
                    radioButton.setId(i);
                    radioButton.setChecked(false);
                    radioButton.setText(bean.getAnswerTitle() + ". " + bean.getAnswerContent());
                    binding.options.addView(radioButton, layoutParams);
                }
                // In review mode the page shows the analysis, disables every option and marks the
                // right ones, without needing an answer from the user.
                if (rows.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswer().getAnswerTitle() == null ? "" : rows.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswer().getAnswerAnalysis() == null ? "" : rows.getAnswer().getAnswerAnalysis());
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        binding.options.getChildAt(i).setClickable(false);
                        if (answerList.get(i).getIsRight() == 1) {
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                    }
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }
                // When the row already has an answer, the page is rebuilt from it. For example,
                // with userAnswer 2 and option 1 right, option 2 gets the wrong icon, option 1 the
                // right icon, and the status reads wrong. If userAnswer is the right option, its
                // wrong icon is replaced by the right icon in the same pass.
                if (rows.getUserAnswer() != -1) {
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        binding.options.getChildAt(i).setClickable(false);
                        if (i == rows.getUserAnswer()) {
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_error);
                        }
                        if (answerList.get(i).getIsRight() == 1) {
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                            binding.answerState.setText(i == rows.getUserAnswer() ? "回答正确" : "回答错误");
                            binding.answerState.setTextColor(i == rows.getUserAnswer() ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.red));
                        }
                    }
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswer().getAnswerTitle() == null ? "" : rows.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswer().getAnswerAnalysis() == null ? "" : rows.getAnswer().getAnswerAnalysis());
                }
                binding.options.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    // A negative id comes from clearCheck, not from a tap, and must not be
                    // recorded as an answer.
                    if (checkedId < 0) {
                        return;
                    }
                    // The index is stored on the row so a later rebind of this page shows the same
                    // result.
                    rows.setUserAnswer(checkedId);
                    RadioButton radioButton = radioGroup.findViewById(checkedId);
                    if (answerList.get(checkedId).getIsRight() == 1) {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_correct);
                        binding.answerState.setText("回答正确");
                        binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                        // The grid's row at this position is updated and rebound so its cell turns
                        // to the right or wrong colour.
                        QuestionListEntity.Rows row = optionsAdapter.getData().get(position);
                        row.setState(1);
                        optionsAdapter.setData(position, row);
                    } else {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_error);
                        binding.answerState.setText("回答错误");
                        binding.answerState.setTextColor(getResources().getColor(R.color.red));
                        QuestionListEntity.Rows row = optionsAdapter.getData().get(position);
                        row.setState(-1);
                        optionsAdapter.setData(position, row);
                        // Only wrong choices are also posted to the wrong-question list.
                        addWrong(row.getRepoId(), row.getQuestionId());
                    }
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswer().getAnswerTitle() == null ? "" : rows.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswer().getAnswerAnalysis() == null ? "" : rows.getAnswer().getAnswerAnalysis());
                    // After one choice, every right option is marked and all buttons become
                    // unclickable, so each question takes one answer.
                    for (int j = 0; j < binding.options.getChildCount(); j++) {
                        if (answerList.get(j).getIsRight() == 1) {
                            ((RadioButton) binding.options.getChildAt(j)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                        binding.options.getChildAt(j).setClickable(false);
                    }
                    //回答
                    OkGo.<Entity>post("https://api.quizbank.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", rows.getRepoId())
                            .params("questionId", rows.getQuestionId())
                            .params("answerTitle", answerList.get(checkedId).getAnswerTitle())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
                                // Neither callback does anything; the page and the grid already
                                // show the result before the request finishes.
                                @Override
                                public void onDataSuccess(Entity entity) {
                                }

                                @Override
                                public void onError(Entity entity) {
                                }
                            });
                });
                break;
            case "05":
                //简答
                binding.tag.setText("简答");
                calculateTag2(binding.tag, binding.title, rows.getQuestionTitle());
                binding.composition.setVisibility(View.VISIBLE);
                // A page that showed another question takes this one's saved text; rebinding the same
                // question keeps what is typed.
                if (binding.answer.getTag() != rows) {
                    binding.answer.setText(rows.getUserAnswerStr());
                    binding.answer.setTag(rows);
                }
                // The radio group is emptied and hidden so that options from a recycled choice
                // page do not show here.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.options.setVisibility(View.GONE);
                // Review mode shows the reference answer at once, without a saved answer.
                if (rows.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    // A short-answer question uses only its first answer entry as the reference
                    // answer and analysis.
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    // The scroll is posted so it runs after the panel just made visible has been
                    // laid out, and the analysis comes into view.
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }
                // A saved non-empty answer brings back the reference panel when the page is
                // rebound.
                if (rows.getUserAnswerStr().length() != 0) {
                    binding.answerState.setText("查看解析");
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                }
                binding.save.setOnClickListener(view -> {
                    // The text is trimmed before it is stored and sent.
                    rows.setUserAnswerStr(binding.answer.getText().toString().trim());
                    QuestionListEntity.Rows row = optionsAdapter.getData().get(position);
                    // Saving always marks the grid cell as answered right, even when the text is
                    // empty, because this type has no automatic marking.
                    row.setState(1);
                    optionsAdapter.setData(position, row);
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                    //回答
                    OkGo.<Entity>post("https://api.quizbank.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", rows.getRepoId())
                            .params("questionId", rows.getQuestionId())
                            .params("answerTitle", rows.getUserAnswerStr())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
                                // As with choice answers, the result of the commit is not used.
                                @Override
                                public void onDataSuccess(Entity entity) {
                                }

                                @Override
                                public void onError(Entity entity) {
                                }
                            });
                });
                break;
        }
    }

    /**
     * Indents the first line of the title by the tag's width plus 10dp so the title text starts
     * after the tag. It waits for a pre-draw pass because the tag's width is 0 until it has been
     * measured.
     */
    public void calculateTag2(final TextView tag, final TextView content, String html) {
        //ViewTreeObserver控制组件的全局和视图树布局的事件监听
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //创建文本的绘制类
                SpannableString spannableString = new SpannableString(html);
                // Only the first line is indented; later lines start at 0. For example, a tag
                // 120px wide at density 3 gives 120 + 30 = 150px.
                final LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(tag.getWidth() + PlayerUtils.dp2px(tag.getContext(), 10), 0);
                spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                content.setText(spannableString);
                // The listener removes itself so it runs once per call; returning false skips this
                // frame so the title is not drawn before the span is set.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Posts a question to the server's wrong-question list; failures are not reported to the user.
     */
    private void addWrong(int repoId, int questionId) {
        OkGo.<Entity>post("https://api.quizbank.example//app/exam/wrong/add")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoId)
                .params("questionId", questionId)
                .execute(new HttpCallBack<Entity>(Entity.class) {
                    @Override
                    public void onDataSuccess(Entity entity) {
                    }

                    @Override
                    public void onError(Entity entity) {
                    }
                });
    }

    /**
     * Prepares every downloaded row for a fresh attempt and picks each row's answer from its
     * answer list. The two log lines record when the pass starts and ends.
     */
    private void analysisAnswer() {
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());
        for (QuestionListEntity.Rows rows : rowsList) {
            rows.setUserAnswer(-1);
            rows.setUserAnswerStr("");
            for (QuestionListEntity.AnswerList answer : rows.getAnswerList()) {
                if (answer.getIsRight() == 1) {
                    rows.setAnswer(answer);
                }
            }
        }
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());
    }

    /**
     * Builds the four grid-cell backgrounds with a 20px corner radius: a grey outline, a solid
     * light grey for the current page, the theme colour for right and red for wrong.
     */
    private void setDrawable() {
        optionsDrawable = new DrawableCreator.Builder().setCornersRadius(20f)
                .setStrokeWidth(5f).setStrokeColor(getResources().getColor(R.color.grey9)).build();
        optionsSelDrawable = new DrawableCreator.Builder().setCornersRadius(20f)
                .setStrokeWidth(5f).setSolidColor(Color.parseColor("#E2E2E2")).build();
        optionsCorrectDrawable = new DrawableCreator.Builder().setCornersRadius(20f)
                .setSolidColor(getResources().getColor(R.color.theme_color)).build();
        optionsErrorDrawable = new DrawableCreator.Builder().setCornersRadius(20f)
                .setSolidColor(getResources().getColor(R.color.red)).build();
    }
}
