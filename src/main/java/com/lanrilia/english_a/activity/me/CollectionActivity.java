/*
 * Loads the user's favorited exam questions from every repository a search request returns, then
 * shows them one per page in a ViewPager2, with a bottom dialog whose grid jumps between
 * questions. initView builds the drawables, click handlers, pager adapter and dialog before
 * sending the search; its success handler fills repoIds and starts getData. getData requests one
 * repository's favorites at a time and chains itself through repoIndex until every result has been
 * appended to rowsList. Only then are both adapters handed rowsList and analysisAnswer run.
 * setTopic binds each page as a choice ("01") or short-answer ("05") question, records answers in
 * the row objects, marks grid state and posts answers, wrong-list entries and favorite toggles to
 * the server.
 */
package com.lanrilia.english_a.activity.me;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.lanrilia.english_a.databinding.ActivityCollectionBinding;
import com.lanrilia.english_a.databinding.FragmentExamBinding;
import com.lanrilia.english_a.databinding.RecyRadiobuttonBinding;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.exam.QuestionListEntity;
import com.ltb.jqz_general.tools.net.entity.exam.SearchEntity;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class CollectionActivity extends BasicActivity<ActivityCollectionBinding> {
    /**
     * Backgrounds for the number cells in the jump grid, built in setDrawable: a theme-color fill
     * for a right or saved answer, a red fill for a wrong one, a grey9 outline for an untouched
     * question and a grey3 outline for the page now shown.
     */
    private Drawable optionsCorrectDrawable;
    private Drawable optionsErrorDrawable;
    private Drawable optionsDrawable;
    private Drawable optionsSelDrawable;
    /**
     * Pager adapter with one fragment_exam page per row; its data list is the source for the
     * current row in every click handler.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> viewAdapter;
    /**
     * Grid adapter inside the dialog; each row's state (-1, 0 or 1) picks the cell colors, and
     * setTopic writes that state back by position.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> optionsAdapter;
    /**
     * Built once in initDialog and reused every time the tab button opens it.
     */
    private Dialog dialog;
    private int repoId;
    /**
     * Shared by every radio button that setTopic adds, so it must exist before any page binds;
     * 20dp top and bottom, e.g. 60px each at density 3.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Gathers rows across all repositories; it is only handed to the adapters after the last
     * repository has loaded.
     */
    private List<QuestionListEntity.Rows> rowsList;
    /**
     * Stays null until the search succeeds; getData indexes it with repoIndex.
     */
    int[] repoIds;

    @Override
    protected ActivityCollectionBinding getViewBinding() {
        return ActivityCollectionBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        vb.text.setText("收藏列表");
        rowsList = new ArrayList<>();

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f));

        // Order matters: the drawables must exist before the grid binds, and setVp and initDialog
        // must create both adapters before any network callback calls setList on them.
        setDrawable();
        setClick();
        setVp();
        initDialog();

        OkGo.<SearchEntity>post("https://api.exam-service.example//app/exam/repo/search")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<SearchEntity>(SearchEntity.class) {
                    @Override
                    public void onDataSuccess(SearchEntity searchEntity) {
                        // One slot per repository in the search result, e.g. three repositories
                        // give a three-element array in response order.
                        repoIds = new int[searchEntity.getData().size()];
                        for (int i = 0; i < searchEntity.getData().size(); i++) {
                            repoIds[i] = searchEntity.getData().get(i).getRepoId();
                        }
                        // With no repositories getData is never called, so the pager stays empty
                        // and the total label is never set.
                        if (repoIds.length > 0) {
                            getData();
                        }
                    }

                    // A failed search is ignored; the screen stays empty.
                    @Override
                    public void onError(Entity entity) {

                    }
                });

    }

    /**
     * Builds the bottom dialog holding a grid of 1-based question numbers; tapping one moves the
     * pager there.
     */
    private void initDialog() {
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_options, null);
        RecyclerView recycler = inflate.findViewById(R.id.recycler);
        optionsAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.recy_options) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionListEntity.Rows rows) {
                TextView text = holder.getView(R.id.text);
                text.setText(String.valueOf(holder.getLayoutPosition() + 1));
                text.setTextColor(Color.parseColor("#666666"));
                // The page currently shown takes the selected outline whatever its state, so the
                // highlight follows the pager each time the tab handler rebinds the grid.
                if (holder.getLayoutPosition() == vb.vp2.getCurrentItem()) {
                    text.setBackground(optionsSelDrawable);
                } else {
                    // -1 marks a wrong choice and 1 a right choice or a saved short answer. 0 is
                    // untouched. Other values only reset the text color at the top of convert.
                    switch (rows.getState()) {
                        case -1:
                            text.setBackground(optionsErrorDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                        case 0:
                            text.setBackground(optionsDrawable);
                            text.setTextColor(Color.parseColor("#666666"));
                            break;
                        case 1:
                            text.setBackground(optionsCorrectDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                    }
                }

                text.setOnClickListener(view -> {
                    // Layout position equals the pager position because both adapters list the
                    // rows in the same order.
                    vb.vp2.setCurrentItem(holder.getLayoutPosition());
                    dialog.cancel();
                });
            }
        };
        recycler.setAdapter(optionsAdapter);
        // Five cells per row, e.g. 12 questions fill rows of 5, 5 and 2.
        recycler.setLayoutManager(new GridLayoutManager(activity, 5));

        inflate.findViewById(R.id.close).setOnClickListener(v -> dialog.cancel());

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        // Pins the dialog to the bottom at full screen width and 70% of screen height, e.g. a
        // 2000px screen gives 1400px.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(lp);
    }

    /**
     * Cursor into repoIds for the next favorite-list request; only the success path moves it
     * forward.
     */
    int repoIndex = 0;

    /**
     * Fetches favorites for repoIds[repoIndex], appends them, then either requests the next
     * repository or, after the last one, shows everything. Requests run strictly one after
     * another; an error shows its message and ends the chain without handing anything to the
     * adapters.
     */
    private void getData() {
        OkGo.<QuestionListEntity>post("https://api.exam-service.example//app/exam/favorite/list")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoIds[repoIndex])
                .execute(new HttpCallBack<QuestionListEntity>(QuestionListEntity.class) {
                    @Override
                    public void onDataSuccess(QuestionListEntity entity) {
                        // Incremented before the check, e.g. with two repositories the first
                        // success makes it 1 (2 > 1, fetch again) and the second makes it 2 (2 > 2
                        // is false, so display).
                        repoIndex++;
                        rowsList.addAll(entity.getRows());

                        if (repoIds.length > repoIndex) {
                            getData();
                        } else {
                            // Total shown as "/N", next to the 1-based current number the page
                            // callback writes.
                            vb.sum.setText("/" + rowsList.size());
                            viewAdapter.setList(rowsList);
                            optionsAdapter.setList(rowsList);
                            // Runs after setList but on the same main-thread turn, so pages first
                            // bind with the reset answers.
                            analysisAnswer();
                        }
                    }

                    @Override
                    public void onError(Entity entity) {
                        ToastUtils.make().show(entity.getMsg());
                    }
                });
    }


    private void setVp() {
        viewAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.fragment_exam) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionListEntity.Rows rows) {
                // Page views are reused, so the binding is re-attached on each bind and setTopic
                // must reset every view it touches.
                FragmentExamBinding binding = FragmentExamBinding.bind(holder.itemView);
                binding.answer.clearFocus();
                setTopic(holder.getLayoutPosition(), binding, rows);
            }
        };

        // On each page change, updates the current number and the favorite icon from that row's
        // isFavorite.
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                vb.num.setText(String.valueOf(position + 1));
                // Only 0 counts as not favorited; any other value shows the selected icon.
                if (viewAdapter.getData().get(position).getIsFavorite() == 0) {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_un);//没有收藏
                } else {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);//收藏了
                }
            }
        });
        vb.vp2.setAdapter(viewAdapter);
    }

    private void setClick() {
        vb.exit.setOnClickListener(v -> finish());

        vb.tab.setOnClickListener(v -> {
            // Rebinding after show reruns convert, so the selected-cell outline matches the
            // current page.
            dialog.show();
            optionsAdapter.notifyDataSetChanged();
        });

        vb.next.setOnClickListener(v -> {
            vb.vp2.setCurrentItem(vb.vp2.getCurrentItem() + 1);
        });

        vb.parsing.setOnClickListener(v -> {
            // Guards the clicks that arrive before getData has filled the pager.
            if (viewAdapter.getData().isEmpty()) {
                return;
            }
            // Flips the parsing flag on the current row, then rebinds all pages so setTopic shows
            // or hides the answer section.
            boolean parsing = viewAdapter.getData().get(vb.vp2.getCurrentItem()).isParsing();
            viewAdapter.getData().get(vb.vp2.getCurrentItem()).setParsing(!parsing);
            viewAdapter.notifyDataSetChanged();
        });

        vb.collection.setOnClickListener(v -> {
            if (viewAdapter.getData().isEmpty()) {
                return;
            }

            QuestionListEntity.Rows rows = viewAdapter.getData().get(vb.vp2.getCurrentItem());

            // Adding sends repoId and questionId, while removing sends only questionId; the flag
            // and icon change only on a success response, so a failure leaves both as they were.
            if (rows.getIsFavorite() == 0) {
                //没有收藏
                OkGo.<Entity>post("https://api.exam-service.example//app/exam/favorite/add")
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
                OkGo.<Entity>post("https://api.exam-service.example//app/exam/favorite/remove")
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
     * Fills a page for one row: it picks the layout branch by question type, restores any earlier
     * answer or analysis view, and attaches the handlers that record new answers. position is the
     * pager position and is used to index the grid adapter's data.
     */
    private void setTopic(int position, FragmentExamBinding binding, QuestionListEntity.Rows rows) {

        List<QuestionListEntity.AnswerList> answerList = rows.getAnswerList();
        // "01": 选择题, "05": 简答题
        switch (rows.getQuestionType()) {
            case "01":
                binding.tag.setText("选择");
                calculateTag2(binding.tag, binding.title, rows.getQuestionTitle());
                binding.options.setVisibility(View.VISIBLE);
                binding.composition.setVisibility(View.GONE);
                // clearCheck runs while the previous bind's listener is still attached and fires
                // it with -1, which that listener ignores; removeAllViews then clears the old
                // buttons before new ones are built.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.answerLayout.setVisibility(View.GONE);

                for (int i = 0; i < answerList.size(); i++) {
                    QuestionListEntity.AnswerList answer = answerList.get(i);
                    // Building stops at the first empty option, so the group can hold fewer
                    // buttons than answerList; later loops use getChildCount and stay in range.
                    if (answer.getAnswerContent().length() == 0) {
                        break;
                    }
                    RadioButton radioButton = RecyRadiobuttonBinding.inflate(getLayoutInflater()).radio;
                    // The id is the option's index in answerList, so checkedId maps straight back
                    // to answerList and to userAnswer, e.g. the third option has id 2.
                    radioButton.setId(i);
                    radioButton.setChecked(false);
                    radioButton.setText(answer.getAnswerTitle() + ". " + answer.getAnswerContent());
                    binding.options.addView(radioButton, layoutParams);
                }

                // In analysis mode the right option gets the correct icon and every button is
                // disabled.
                if (rows.isParsing()) {
                    //查看解析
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

                // -1 means unanswered, as analysisAnswer sets. For an earlier answer the chosen
                // button gets the error icon first, and the right one is then set to correct; if
                // they are the same button, correct wins. E.g. chose 1 with 2 right gives error on
                // 1, correct on 2 and a wrong-answer message.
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

                // Handles the first choice on a page; afterwards all buttons are disabled, so the
                // answer can't change on this page.
                binding.options.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId < 0) {
                        return;
                    }
                    // Storing the choice in the row lets a later rebind redraw it through the
                    // block above.
                    rows.setUserAnswer(checkedId);

                    RadioButton radioButton = binding.options.findViewById(checkedId);

                    if (answerList.get(checkedId).getIsRight() == 1) {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_correct);
                        binding.answerState.setText("回答正确");
                        binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));

                        // Updating the grid row by position makes its cell turn correct or wrong
                        // the next time the dialog opens.
                        QuestionListEntity.Rows data = optionsAdapter.getData().get(position);
                        data.setState(1);
                        optionsAdapter.setData(position, data);

                    } else {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_error);
                        binding.answerState.setText("回答错误");
                        binding.answerState.setTextColor(getResources().getColor(R.color.red));

                        QuestionListEntity.Rows data = optionsAdapter.getData().get(position);
                        data.setState(-1);
                        optionsAdapter.setData(position, data);
                        // A wrong choice is also sent to the wrong list, using the grid row's
                        // repository and question ids.
                        addWrong(data.getRepoId(), data.getQuestionId());
                    }

                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswer().getAnswerTitle() == null ? "" : rows.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswer().getAnswerAnalysis() == null ? "" : rows.getAnswer().getAnswerAnalysis());

                    // After any choice the right option is revealed and every button is disabled.
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        if (answerList.get(i).getIsRight() == 1) {
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                        binding.options.getChildAt(i).setClickable(false);
                    }

                    //记录
                    OkGo.<Entity>post("https://api.exam-service.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", rows.getRepoId())
                            .params("questionId", rows.getQuestionId())
                            .params("answerTitle", answerList.get(checkedId).getAnswerTitle())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
                                @Override
                                public void onDataSuccess(Entity entity) {

                                }

                                @Override
                                public void onError(Entity entity) {

                                }
                            });
                });
                break;
            // Short-answer branch: shows the text field, hides and empties the option group, and
            // shows the first answerList entry as the reference answer and analysis.
            case "05":
                //简答题
                binding.tag.setText("简答");
                calculateTag2(binding.tag, binding.title, rows.getQuestionTitle());

                binding.composition.setVisibility(View.VISIBLE);
                // A page that showed another question takes this one's saved text; rebinding the same
                // question keeps what is typed.
                if (binding.answer.getTag() != rows) {
                    binding.answer.setText(rows.getUserAnswerStr());
                    binding.answer.setTag(rows);
                }

                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.options.setVisibility(View.GONE);

                if (rows.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));

                    binding.answerLayout.setVisibility(View.VISIBLE);

                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());

                    // Posted so the scroll runs after the answer section has been laid out;
                    // fullScroll before layout would not reach the new bottom.
                    binding.scroll.post(() -> {
                        binding.scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    });
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }

                // Non-empty saved text shows the analysis even when parsing is off; this relies on
                // analysisAnswer having set the text to "" rather than leaving it unset.
                if (rows.getUserAnswerStr().length() != 0) {
                    binding.answerState.setText("查看解析");
                    binding.answerLayout.setVisibility(View.VISIBLE);

                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());

                    binding.scroll.post(() -> {
                        binding.scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    });
                }

                binding.save.setOnClickListener(v -> {
                    // Trimmed text is stored; saving blank text still marks the grid cell as
                    // answered, but a later rebind will not reopen the analysis because the stored
                    // text is empty.
                    rows.setUserAnswerStr(binding.answer.getText().toString().trim());

                    QuestionListEntity.Rows data = optionsAdapter.getData().get(position);
                    data.setState(1);
                    optionsAdapter.setData(position, data);

                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());

                    binding.scroll.post(() -> {
                        binding.scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    });

                    // Commits the typed answer under the same parameter that choice questions use
                    // for the option title; the response is ignored.
                    OkGo.<Entity>post("https://api.exam-service.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", rows.getRepoId())
                            .params("questionId", rows.getQuestionId())
                            .params("answerTitle", rows.getUserAnswerStr())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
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
     * Indents the title's first line by the tag's width plus 10dp so the title text starts beside
     * the tag label. A pre-draw listener waits until the tag has been measured, since its width is
     * 0 before layout. It removes itself after one run and returns false to skip that frame, so
     * the next frame draws with the indent. E.g. a 120px tag at density 3 gives a 150px first-line
     * indent and 0 on the following lines.
     */
    public void calculateTag2(TextView tag, TextView title, String content) {
        ViewTreeObserver vto = tag.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new LeadingMarginSpan.Standard(tag.getWidth() + PlayerUtils.dp2px(tag.getContext(), 10), 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(spannableString);
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Adds a question to the wrong list; both outcomes are ignored.
     */
    private void addWrong(int repoId, int questionId) {
        OkGo.<Entity>post("https://api.exam-service.example//app/exam/wrong/add")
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
     * Gives each row a clean slate: the choice is set to -1 and the typed text to "". Each row's
     * answer is set to its right option from answerList. If more than one option is marked right,
     * the last one wins. If none is, setAnswer isn't called for that row. The timestamps logged
     * before and after measure how long the pass takes.
     */
    private void analysisAnswer() {
        // Runs on the main thread, so every row is reset before the next layout pass binds it.
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());
        for (QuestionListEntity.Rows rows : rowsList) {

            rows.setUserAnswer(-1);
            rows.setUserAnswerStr("");

            List<QuestionListEntity.AnswerList> answerList = rows.getAnswerList();
            for (QuestionListEntity.AnswerList answer : answerList) {
                if (answer.getIsRight() == 1) {
                    rows.setAnswer(answer);
                }
            }
        }
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());
    }

    /**
     * Builds the four cell backgrounds; the two fills and the two outlines share the same corner
     * radius.
     */
    private void setDrawable() {
        optionsCorrectDrawable = new DrawableCreator.Builder()
                .setCornersRadius(20)
                .setSolidColor(getResources().getColor(R.color.theme_color))
                .build();

        optionsErrorDrawable = new DrawableCreator.Builder()
                .setCornersRadius(20)
                .setSolidColor(getResources().getColor(R.color.red))
                .build();

        optionsDrawable = new DrawableCreator.Builder()
                .setCornersRadius(20)
                .setStrokeWidth(5)
                .setStrokeColor(getResources().getColor(R.color.grey9))
                .build();

        optionsSelDrawable = new DrawableCreator.Builder()
                .setCornersRadius(20)
                .setStrokeWidth(5)
                .setStrokeColor(getResources().getColor(R.color.grey3))
                .build();
    }
}
