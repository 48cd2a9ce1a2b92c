/*
 * Shows the user's wrong-answer questions as swipeable pages, with a bottom grid for jumping
 * between them. initView builds the shared drawables, click handlers, pager adapter and grid
 * dialog, then asks the server for the app's repos. getData then fetches each repo's wrong-answer
 * rows in turn into rowsList, hands them to both adapters and resets their answers through
 * analysisAnswer. The pager and the grid hold the same Rows objects, so a state set while
 * answering on a page shows up as a coloured cell in the grid. setTopic builds each page by
 * question type, and answers, favourites and new wrong answers are posted back with the token and
 * app code.
 */
package com.lanrilia.english_a.activity.me;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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

public class WrongActivity extends BasicActivity<ActivityCollectionBinding> {
    /**
     * Repo ids from the search response, in response order; getData walks them with repoIndex.
     * Stays null until the search succeeds.
     */
    int[] repoIds;
    /**
     * Index into repoIds of the next repo to load; getData advances it.
     */
    int repoIndex = 0;
    //试题列表
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> viewAdapter;
    //下拉列表
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> optionsAdapter;
    //下拉窗
    private Dialog dialog;
    //RadioButton布局参数
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Rows from every repo, appended in repo order; becomes the data of both adapters once the
     * last repo has loaded.
     */
    private List<QuestionListEntity.Rows> rowsList;
    /**
     * Built once by setDrawable and reused by every grid cell; the grid's convert reads them, so
     * setDrawable has to run before the dialog binds anything.
     */
    private Drawable optionsDrawable, optionsSelDrawable, optionsCorrectDrawable, optionsErrorDrawable;
    private int repoId;

    @Override
    protected ActivityCollectionBinding getViewBinding() {
        return ActivityCollectionBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        vb.text.setText("错题列表");
        rowsList = new ArrayList<>();
        // One LayoutParams object with 20dp top and bottom margins, reused for every option
        // RadioButton that setTopic adds.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20));
        // Order matters: the drawables, click handlers, pager adapter and dialog adapter all exist
        // before the search request goes out, because getData's final callback fills viewAdapter
        // and optionsAdapter and would throw on null adapters.
        setDrawable();
        setClick();
        setVp();
        initDialog();
        OkGo.<SearchEntity>post("https://api.quiz-service.example//app/exam/repo/search")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .execute(new HttpCallBack<SearchEntity>(SearchEntity.class) {
                    @Override
                    public void onDataSuccess(SearchEntity entity) {
                        // Copies each repo id in order, e.g. data with repos 7, 9 and 12 gives {7,
                        // 9, 12}. With no repos getData is never called, so the pager stays empty
                        // and the total label is never set.
                        repoIds = new int[entity.getData().size()];
                        for (int i = 0; i < entity.getData().size(); i++) {
                            repoIds[i] = entity.getData().get(i).getRepoId();
                        }
                        if (repoIds.length > 0) {
                            getData();
                        }
                    }

                    // A failed search is ignored, leaving the list empty with no message shown.
                    @Override
                    public void onError(Entity entity) {

                    }
                });
    }

    private void initDialog() {
        // Bottom dialog holding a five-column grid of question numbers; created once and reused
        // each time the tab button shows it.
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        @SuppressLint("InflateParams")
        View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_options, null);
        RecyclerView recycler = inflate.findViewById(R.id.recycler);
        optionsAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.recy_options) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionListEntity.Rows item) {
                TextView text = holder.getView(R.id.text);
                // Cells show the 1-based question number, e.g. position 0 shows "1".
                text.setText(String.valueOf(holder.getLayoutPosition() + 1));
                text.setTextColor(Color.parseColor("#666666"));
                // The cell of the page the pager is showing gets the selected outline whatever its
                // state; other cells are coloured by state: 1 is answered correctly (theme colour,
                // white text), -1 answered wrongly (red, white text), 0 untouched (grey outline).
                // The grid is not refreshed on page change; the tab click's notifyDataSetChanged
                // is what moves this highlight.
                if (holder.getLayoutPosition() == vb.vp2.getCurrentItem()) {
                    text.setBackground(optionsSelDrawable);
                } else {
                    switch (item.getState()) {
                        case 1:
                            text.setBackground(optionsCorrectDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                        case -1:
                            text.setBackground(optionsErrorDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                        case 0:
                            text.setBackground(optionsDrawable);
                            text.setTextColor(Color.parseColor("#666666"));
                            break;
                    }
                }
                // Tapping a cell jumps the pager to that question and closes the dialog.
                text.setOnClickListener(view -> {
                    vb.vp2.setCurrentItem(holder.getLayoutPosition());
                    dialog.cancel();
                });
            }
        };
        recycler.setAdapter(optionsAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recycler.setLayoutManager(layoutManager);
        inflate.findViewById(R.id.close).setOnClickListener(view -> dialog.cancel());
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width and 70% of screen height, anchored to the bottom; e.g. a 2400px tall
        // screen gives a 1680px high dialog.
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(layoutParams);
    }

    /**
     * Loads one repo per request and starts the next one from the success callback, so requests
     * run one after another and rows keep repo order. For example, repoIds {7, 9, 12} gives three
     * requests, and the adapters are filled once, after the third. onError only shows the message,
     * so a failed request ends the chain before the adapters are filled.
     */
    private void getData() {
        // Sends only the id at repoIndex; the other ids are requested by later calls in the chain.
        OkGo.<QuestionListEntity>post("https://api.quiz-service.example//app/exam/wrong/list")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoIds[repoIndex])
                .execute(new HttpCallBack<QuestionListEntity>(QuestionListEntity.class) {
                    @Override
                    public void onDataSuccess(QuestionListEntity entity) {
                        // Advancing before the length check is what ends the chain: with three
                        // ids, the third success leaves repoIndex at 3, equal to the length, so
                        // the else branch runs.
                        repoIndex++;
                        rowsList.addAll(entity.getRows());
                        if (repoIds.length > repoIndex) {
                            getData();
                        } else {
                            // Total across all repos, e.g. repos with 4, 0 and 6 wrong rows show
                            // "/10"; the current number is set in onPageSelected.
                            vb.sum.setText("/" + rowsList.size());
                            viewAdapter.setList(rowsList);
                            optionsAdapter.setList(rowsList);
                            // Runs after setList and changes the same Rows objects the adapters
                            // now hold, so pages and grid cells see userAnswer -1 and the correct
                            // option set as getAnswer.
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
            protected void convert(BaseViewHolder viewHolder, QuestionListEntity.Rows item) {
                // Binds the recycled page view afresh on every convert; clearFocus drops any focus
                // left in the answer field from what the page showed before.
                FragmentExamBinding binding = FragmentExamBinding.bind(viewHolder.itemView);
                binding.answer.clearFocus();
                setTopic(viewHolder.getLayoutPosition(), binding, item);
            }
        };
        // Keeps the page counter and favourite icon in step with the page; e.g. moving to position
        // 4 shows "5" and the filled icon when that row's isFavorite is non-zero.
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                vb.num.setText(String.valueOf(position + 1));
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
        // notifyDataSetChanged after show makes every cell rebind against the pager's current
        // item, so the selected outline lands on the page being viewed.
        vb.tab.setOnClickListener(view -> {
            dialog.show();
            optionsAdapter.notifyDataSetChanged();
        });
        // ViewPager2 clamps the index to the last item, so on the last question the page stays
        // where it is.
        vb.next.setOnClickListener(view -> vb.vp2.setCurrentItem(vb.vp2.getCurrentItem() + 1));
        // Toggles the explanation for the current question only; notifyDataSetChanged rebinds the
        // pages so setTopic redraws this one with its explanation shown or hidden. The empty check
        // keeps get(currentItem) from failing before rows arrive.
        vb.parsing.setOnClickListener(view -> {
            if (viewAdapter.getData().isEmpty()) {
                return;
            }
            boolean open = viewAdapter.getData().get(vb.vp2.getCurrentItem()).isParsing();
            viewAdapter.getData().get(vb.vp2.getCurrentItem()).setParsing(!open);
            viewAdapter.notifyDataSetChanged();
        });
        vb.collection.setOnClickListener(view -> {
            if (viewAdapter.getData().isEmpty()) {
                return;
            }
            // The icon and isFavorite change only in the success callbacks, so a failed request
            // leaves both as they were. Adding sends repoId and questionId; removing sends
            // questionId alone.
            QuestionListEntity.Rows rows = viewAdapter.getData().get(vb.vp2.getCurrentItem());
            if (rows.getIsFavorite() == 0) {
                OkGo.<Entity>post("https://api.quiz-service.example//app/exam/favorite/add")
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
                OkGo.<Entity>post("https://api.quiz-service.example//app/exam/favorite/remove")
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
     * 根据题型设定界面，position为item的位置
     */
    private void setTopic(final int position, FragmentExamBinding binding, final QuestionListEntity.Rows rows) {
        // For choice questions the list gives the options in display order, and an option's index
        // is also its RadioButton id.
        List<QuestionListEntity.AnswerList> answerList = rows.getAnswerList();
        switch (rows.getQuestionType()) {
            // Question types are compared as strings; only "01" (choice) and "05" (short answer)
            // set anything on the page.
            case "01":
                //选择题
                binding.tag.setText("选择");
                calculateTag2(binding.tag, binding.title, rows.getQuestionTitle());
                binding.options.setVisibility(View.VISIBLE);
                binding.composition.setVisibility(View.GONE);
                // clearCheck runs while the previous binding's listener is still attached, so that
                // listener is called with -1; the checkedId < 0 guard below keeps that call from
                // recording an answer. The options are then rebuilt from scratch.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.answerLayout.setVisibility(View.GONE);

                for (int i = 0; i < answerList.size(); i++) {
                    QuestionListEntity.AnswerList answer = answerList.get(i);
                    // Options stop at the first one with empty content, so A, B, C and an empty D
                    // give three buttons; later loops run to the child count, so they never index
                    // past the shown options.
                    if (answer.getAnswerContent().length() == 0) {
                        break;
                    }
                    RadioButton radioButton = RecyRadiobuttonBinding.inflate(getLayoutInflater()).radio;
                    // The id equals the option's index, so a checked id maps straight back into
                    // answerList.
                    radioButton.setId(i);
                    radioButton.setChecked(false);
                    radioButton.setText(answer.getAnswerTitle() + ". " + answer.getAnswerContent());
                    binding.options.addView(radioButton, layoutParams);
                }

                //判断当前问题是否为解析状态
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
                //回答判断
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
                //回答区域变化效果
                binding.options.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    // Ignores the -1 call that clearCheck makes during rebinding.
                    if (checkedId < 0) {
                        return;
                    }
                    // Stores the chosen index on the row so a later rebind redraws the choice
                    // through the userAnswer block above.
                    rows.setUserAnswer(checkedId);
                    RadioButton radioButton = binding.options.findViewById(checkedId);
                    if (answerList.get(checkedId).getIsRight() == 1) {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_correct);
                        binding.answerState.setText("回答正确");
                        binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                        // optionsAdapter holds the same Rows object, so setState changes this row
                        // and setData refreshes its grid cell to green (1) or red (-1). A wrong
                        // choice is also posted to the wrong-answer list.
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
                        addWrong(row.getRepoId(), row.getQuestionId());
                    }
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswer().getAnswerTitle() == null ? "" : rows.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswer().getAnswerAnalysis() == null ? "" : rows.getAnswer().getAnswerAnalysis());
                    // Every option is locked after the first choice, so only that choice is
                    // recorded and committed.
                    for (int j = 0; j < binding.options.getChildCount(); j++) {
                        if (answerList.get(j).getIsRight() == 1) {
                            ((RadioButton) binding.options.getChildAt(j)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                        binding.options.getChildAt(j).setClickable(false);
                    }
                    //提交答案
                    OkGo.<Entity>post("https://api.quiz-service.example//app/exam/brush/commit")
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
                //判断当前问题是否为解析状态
                if (rows.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    // Posted so the scroll runs after the layout pass that makes the answer block
                    // visible, bringing it into view at the bottom.
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }
                //判断是否回答
                if (rows.getUserAnswerStr().length() != 0) {
                    binding.answerState.setText("查看解析");
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                }

                // Save stores the trimmed text and marks the grid cell correct (state 1) whatever
                // was typed, then shows the reference answer and commits the text. An empty answer
                // is stored as "", so the check above does not reopen the block on a later rebind.
                binding.save.setOnClickListener(view -> {
                    rows.setUserAnswerStr(binding.answer.getText().toString().trim());
                    QuestionListEntity.Rows row = optionsAdapter.getData().get(position);
                    row.setState(1);
                    optionsAdapter.setData(position, row);
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(rows.getAnswerList().get(0).getAnswerTitle() == null ? "" : rows.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(rows.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : rows.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN));
                    OkGo.<Entity>post("https://api.quiz-service.example//app/exam/brush/commit")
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
     * Indents the title's first line by the tag's width plus 10dp so the text starts beside the
     * tag, while wrapped lines return to the left edge. It waits for the next pre-draw so the tag
     * has been measured; e.g. a 60px tag at density 3 gives a first-line margin of about 90px. The
     * listener removes itself after one pass and returns false, cancelling that frame so it is
     * drawn again with the new text.
     */
    public void calculateTag2(final TextView tag, final TextView title, String text) {
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SpannableString spanString = new SpannableString(text);
                LeadingMarginSpan.Standard leadingSpan = new LeadingMarginSpan.Standard(tag.getWidth() + PlayerUtils.dp2px(tag.getContext(), 10), 0);
                spanString.setSpan(leadingSpan, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(spanString);
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Adds the question to the server's wrong-answer list after a wrong choice; both callbacks are
     * empty, so the result is not used.
     */
    private void addWrong(int repoId, int questionId) {
        OkGo.<Entity>post("https://api.quiz-service.example//app/exam/wrong/add")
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
     * Runs on the main thread, so every row is reset before the next layout pass binds it. It
     * resets every row to unanswered (userAnswer -1, userAnswerStr "") and sets getAnswer to the
     * option whose isRight is 1; if several options have isRight 1, the last one wins. The two log
     * lines record start and end times.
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
     * Four backgrounds for grid cells, all with corner radius 20: solid theme colour and red for
     * correct and wrong, and 5-wide outlines in two greys for untouched and selected.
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
