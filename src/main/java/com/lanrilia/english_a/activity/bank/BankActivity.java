/*
 * Shows a question bank as a pager of questions, with all pages of questions loaded from the
 * server before any are displayed. getData fetches rows in pages of 20 into rowsList. It then
 * hands them to the pager adapter and to a bottom-sheet grid of numbered cells, after
 * analysisAnswer resets each row's answer and records its correct option. setTopic renders each
 * page: choice questions get a radio group that locks after the first pick and reports it, and
 * text questions get a box whose Save button stores and submits the answer. Both adapters hold the
 * same Rows objects, so a state set on a page shows up in the grid the next time it binds.
 */
package com.lanrilia.english_a.activity.bank;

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
import com.lanrilia.english_a.databinding.ActivityBankBinding;
import com.lanrilia.english_a.databinding.FragmentExamBinding;
import com.lanrilia.english_a.databinding.RecyRadiobuttonBinding;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.exam.QuestionListEntity;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Uses vb, activity and getIntInt from BasicActivity; initView is where all setup starts.
 */
public class BankActivity extends BasicActivity<ActivityBankBinding> {

    /**
     * One instance is shared by every radio button setTopic adds: wrap-content size with 20dp
     * above and below each option.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Built once in setDrawable. titleSelDrawable underlines the chosen mode tab, and the options
     * drawables paint the grid cells.
     */
    private Drawable titleSelDrawable, optionsDrawable, optionsSelDrawable, optionsCorrectDrawable, optionsErrorDrawable;
    private Dialog dialog;
    /**
     * Bank id read from the launch extras and sent with every list request.
     */
    private int repoId;
    /**
     * Collects rows across all list pages. It is created only in initView, so each getData success
     * appends to it.
     */
    private List<QuestionListEntity.Rows> rowsList;
    /**
     * One pager page per question, rendered by setTopic.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> viewAdapter;
    /**
     * Grid in the bottom dialog, one numbered cell per row, coloured by the row's state.
     */
    private BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder> optionsAdapter;

    /**
     * Incremented before each request, so the first request asks for page 1.
     */
    int pageNum = 0;

    @Override
    protected ActivityBankBinding getViewBinding() {
        return ActivityBankBinding.inflate(getLayoutInflater());
    }

    /**
     * Order matters. setVp and initDialog create viewAdapter and optionsAdapter, which getData's
     * success callback fills. setDrawable must run before any cell or tab reads the drawables.
     */
    @Override
    protected void initView() {
        repoId = getIntInt("repoId");
        rowsList = new ArrayList<>();
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins space the radio options of choice questions 20dp apart vertically.
        layoutParams.setMargins(0, SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20));
        setDrawable();
        setClick();
        setVp();
        initDialog();
        getData();
    }

    /**
     * Builds the bottom answer-sheet dialog once; vb.tab shows it and a cell tap or the close
     * button cancels it.
     */
    private void initDialog() {
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_options, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        optionsAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.recy_options) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionListEntity.Rows item) {
                TextView text = holder.getView(R.id.text);
                // Cells are numbered from 1 by adapter position, matching the pager's counter.
                text.setText(String.valueOf(holder.getLayoutPosition() + 1));
                text.setTextColor(Color.parseColor("#666666"));

                // The cell of the page now shown gets the selected outline whatever its state.
                // Other cells use state 1 for a filled correct cell, -1 for a filled wrong cell
                // and 0 for a plain outline.
                if (holder.getLayoutPosition() == vb.vp2.getCurrentItem()) {
                    text.setBackground(optionsSelDrawable);
                } else {
                    switch (item.getState()) {
                        case 1:
                            text.setBackground(optionsCorrectDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                        case 0:
                            text.setBackground(optionsDrawable);
                            text.setTextColor(Color.parseColor("#666666"));
                            break;
                        case -1:
                            text.setBackground(optionsErrorDrawable);
                            text.setTextColor(Color.WHITE);
                            break;
                    }
                }
                // The position is read from the holder at click time, so the pager jumps to the
                // page of the tapped cell.
                text.setOnClickListener(v -> {
                    vb.vp2.setCurrentItem(holder.getLayoutPosition());
                    dialog.cancel();
                });
            }
        };
        recyclerView.setAdapter(optionsAdapter);
        // Five cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));


        view.findViewById(R.id.close).setOnClickListener(view1 -> dialog.cancel());
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width and 70% of screen height; for example, a 1920 px tall screen gives a
        // 1344 px sheet.
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        window.setAttributes(lp);
    }

    /**
     * Requests one page of 20 rows. While full pages of 20 keep arriving, the success callback
     * calls getData again for the next page. For example, 45 rows arrive as 20, 20 and 5, and only
     * the short page triggers display. With exactly 40 rows, a third request is needed, and its
     * page must come back with fewer than 20 rows.
     */
    private void getData() {
        pageNum++;
        OkGo.<QuestionListEntity>post("https://api.quizbank.example//app/exam/question/list")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoId)
                .params("pageSize", 20)
                .params("pageNum", pageNum)
                .execute(new HttpCallBack<QuestionListEntity>(QuestionListEntity.class) {

                    @Override
                    public void onDataSuccess(QuestionListEntity data) {
                        rowsList.addAll(data.getRows());
                        // Exactly 20 counts as a full page; any other size is treated as the last
                        // page.
                        if (data.getRows().size() == 20) {
                            getData();
                        } else {
                            // Shows the total after the current-number label, for example "/45".
                            vb.sum.setText("/" + rowsList.size());
                            viewAdapter.setList(rowsList);
                            optionsAdapter.setList(rowsList);
                            // analysisAnswer runs before the pages are laid out and bound, since
                            // setTopic reads userAnswer, userAnswerStr and getAnswer. setType then
                            // applies the mode from the launch extras to every row.
                            analysisAnswer();
                            setType(getIntInt("type"));
                        }
                    }

                    @Override
                    public void onError(Entity data) {
                        // Shows the message from the error entity, and no further pages are
                        // requested.
                        ToastUtils.make().show(data.getMsg());
                    }
                });
    }

    private void setVp() {
        viewAdapter = new BaseQuickAdapter<QuestionListEntity.Rows, BaseViewHolder>(R.layout.fragment_exam) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionListEntity.Rows item) {
                // Binds to the page view already inflated for this holder, so a recycled page
                // keeps the children of the question it showed before.
                FragmentExamBinding bind = FragmentExamBinding.bind(holder.itemView);
                // Takes focus off the text box so a recycled page does not carry focus into the
                // question it now shows.
                bind.answer.clearFocus();
                setTopic(holder.getLayoutPosition(), bind, item);
            }
        };

        // Updates the 1-based counter and the favourite icon for the new page. An isFavorite of 0
        // shows the empty icon, and any other value shows the selected one.
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                vb.num.setText(String.valueOf(position + 1));
                if (viewAdapter.getData().get(position).getIsFavorite()==0)
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                else
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
            }
        });
        vb.vp2.setAdapter(viewAdapter);
    }

    private void setClick() {
        vb.exit.setOnClickListener(view -> finish());
        // item1 and item2 switch, through setType, between mode 0 and mode 1, where every row
        // shows its analysis.
        vb.item1.setOnClickListener(view -> setType(0));
        vb.item2.setOnClickListener(view -> setType(1));
        // The grid is notified after show so the highlighted cell follows the current page, since
        // page changes do not notify the grid.
        vb.tab.setOnClickListener(view -> {
            dialog.show();
            optionsAdapter.notifyDataSetChanged();
        });
        // ViewPager2 clamps the index, so pressing next on the last page stays there.
        vb.next.setOnClickListener(view -> vb.vp2.setCurrentItem(vb.vp2.getCurrentItem() + 1));
        vb.parsing.setOnClickListener(v -> {
            // The data is empty until loading finishes, and get(0) would throw, so the tap is
            // ignored.
            if (viewAdapter.getData().isEmpty()) return;
            // Toggles only the current row's analysis flag, then rebinds the pages so setTopic
            // redraws it.
            boolean parsing = viewAdapter.getData().get(vb.vp2.getCurrentItem()).isParsing();
            viewAdapter.getData().get(vb.vp2.getCurrentItem()).setParsing(!parsing);
            viewAdapter.notifyDataSetChanged();
        });
        vb.collection.setOnClickListener(v -> {
            if (viewAdapter.getData().isEmpty()) return;
            // The row is captured now, so the callback updates this question's flag.
            QuestionListEntity.Rows rows = viewAdapter.getData().get(vb.vp2.getCurrentItem());
            // An isFavorite of 0 adds the question to favourites, and any other value removes it;
            // the remove request carries no repoId.
            if (rows.getIsFavorite() == 0) {
                OkGo.<Entity>post("https://api.quizbank.example//app/exam/favorite/add")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("repoId", rows.getRepoId())
                        .params("questionId", rows.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {

                            @Override
                            public void onDataSuccess(Entity data) {
                                // The flag and icon change only after the server reports success.
                                rows.setIsFavorite(1);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
                            }

                            @Override
                            public void onError(Entity data) {

                            }
                        });
            } else {
                OkGo.<Entity>post("https://api.quizbank.example//app/exam/favorite/remove")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("questionId", rows.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {

                            @Override
                            public void onDataSuccess(Entity data) {
                                rows.setIsFavorite(0);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                            }

                            @Override
                            public void onError(Entity data) {

                            }
                        });
            }

        });
    }

    /**
     * Styles the two mode tabs: the chosen one is 18sp black with the underline, the other 16sp
     * grey with none. It then sets every row's analysis flag to position == 1 and rebinds. A value
     * other than 0 or 1 restyles nothing and clears every flag.
     */
    private void setType(int position) {
        switch (position) {
            case 0:
                vb.item1.setTextColor(Color.BLACK);
                vb.item2.setTextColor(Color.parseColor("#666666"));
                vb.item1.setTextSize(18);
                vb.item2.setTextSize(16);
                vb.item1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, titleSelDrawable);
                vb.item2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1:
                vb.item1.setTextColor(Color.parseColor("#666666"));
                vb.item2.setTextColor(Color.BLACK);
                vb.item1.setTextSize(16);
                vb.item2.setTextSize(18);
                vb.item1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vb.item2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, titleSelDrawable);
                break;
        }

        List<QuestionListEntity.Rows> newList = viewAdapter.getData();

        for (QuestionListEntity.Rows item : newList) {
            item.setParsing(position == 1);
        }

        viewAdapter.setList(newList);
    }

    /**
     * Renders one question into a recycled page view, so each branch resets what another branch or
     * an earlier question may have set: visibility, options, listeners and answer text. position
     * is the adapter position at bind time and indexes the grid's rows. Question types other than
     * the two handled here leave the page as it was.
     */
    private void setTopic(int position, FragmentExamBinding bind, QuestionListEntity.Rows item) {
        List<QuestionListEntity.AnswerList> answerList = item.getAnswerList();
        String questionType = item.getQuestionType();
        switch (questionType) {
            case "01":   //选择题
                bind.tag.setText("选择");
                // The title is indented by the tag's width once the tag is laid out; see
                // calculateTag2.
                calculateTag2(bind.tag, bind.title, item.getQuestionTitle());

                bind.options.setVisibility(View.VISIBLE);
                bind.composition.setVisibility(View.GONE);
                // The previous binding's check listener is still attached here, so clearCheck may
                // fire it with -1, which it ignores.
                bind.options.clearCheck();
                bind.options.removeAllViews();
                bind.answerLayout.setVisibility(View.GONE);

                // Options are added in list order, each with an id equal to its index, so a
                // checked id indexes answerList directly. The first option with empty content ends
                // the loop, and the options after it are not shown.
                for (int i = 0; i < answerList.size(); i++) {
                    QuestionListEntity.AnswerList option = answerList.get(i);
                    if (option.getAnswerContent().length() == 0) {
                        break;
                    }
                    RecyRadiobuttonBinding inflate = RecyRadiobuttonBinding.inflate(getLayoutInflater());
                    RadioButton radio = inflate.radio;
                    radio.setId(i);
                    radio.setChecked(false);
                    radio.setText(option.getAnswerTitle() + ". " + option.getAnswerContent());
                    bind.options.addView(radio, layoutParams);
                }

                // In analysis mode, options become unclickable, the correct option gets the tick
                // icon, and the correct answer and its analysis are shown.
                if (item.isParsing()) {
                    bind.answerState.setText("查看解析");
                    bind.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());

                    // Loops over the added children only, so each child stays aligned with
                    // answerList by index.
                    for (int i = 0; i < bind.options.getChildCount(); i++) {
                        bind.options.getChildAt(i).setClickable(false);
                        if (answerList.get(i).getIsRight() == 1) {
                            ((RadioButton) bind.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                    }
                } else {
                    bind.answerLayout.setVisibility(View.GONE);
                }

                // A stored pick (userAnswer other than -1) redraws the locked result. The pick
                // gets the cross icon, the correct option's tick replaces it if they match, and
                // the status reads correct only on a match. For example, userAnswer 2 with option
                // 0 right leaves option 2 crossed, option 0 ticked and the status saying wrong.
                if (item.getUserAnswer() != -1) {
                    for (int i = 0; i < bind.options.getChildCount(); i++) {
                        bind.options.getChildAt(i).setClickable(false);
                        if (i == item.getUserAnswer()) {
                            ((RadioButton) bind.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_error);
                        }
                        // Checked after the pick, so a correct pick ends with the tick rather than
                        // the cross.
                        if (answerList.get(i).getIsRight() == 1) {
                            ((RadioButton) bind.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                            bind.answerState.setText(i == item.getUserAnswer() ? "回答正确" : "回答错误");
                            bind.answerState.setTextColor(i == item.getUserAnswer() ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.red));
                        }

                    }
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());
                }

                // Handles the first pick. Afterwards every option is unclickable, so a question
                // takes one pick per binding, and the stored userAnswer locks it on later binds.
                bind.options.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    // Negative ids come from clearCheck and are ignored.
                    if (checkedId < 0) {
                        return;
                    }
                    item.setUserAnswer(checkedId);
                    RadioButton radioButton = bind.options.findViewById(checkedId);
                    if (answerList.get(checkedId).getIsRight() == 1) {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_correct);
                        bind.answerState.setText("回答正确");
                        bind.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                        // The grid row at the bound position holds the same question. State 1
                        // makes its cell filled correct, and setData writes the row back and
                        // refreshes that cell.
                        QuestionListEntity.Rows rows = optionsAdapter.getData().get(position);
                        rows.setState(1);
                        optionsAdapter.setData(position, rows);
                    } else {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_error);
                        bind.answerState.setText("回答错误");
                        bind.answerState.setTextColor(getResources().getColor(R.color.red));
                        QuestionListEntity.Rows rows = optionsAdapter.getData().get(position);
                        rows.setState(-1);
                        optionsAdapter.setData(position, rows);
                        // Only wrong picks are sent to the wrong-question list.
                        addWrong(rows.getRepoId(),rows.getQuestionId());
                    }
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());
                    // Ticks the correct option even after a wrong pick, and locks every option.
                    for (int j = 0; j < bind.options.getChildCount(); j++) {
                        if (answerList.get(j).getIsRight() == 1) {
                            ((RadioButton) bind.options.getChildAt(j)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                        bind.options.getChildAt(j).setClickable(false);
                    }
                    // Submits the chosen option's title; the response is not used.
                    OkGo.<Entity>post("https://api.quizbank.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", item.getRepoId())
                            .params("questionId", item.getQuestionId())
                            .params("answerTitle", answerList.get(checkedId).getAnswerTitle())
                            .execute(new HttpCallBack<Entity>(Entity.class) {

                                @Override
                                public void onDataSuccess(Entity data) {

                                }

                                @Override
                                public void onError(Entity data) {

                                }
                            });
                });
                break;
            case "05":   //简答题
                bind.tag.setText("简答");
                calculateTag2(bind.tag, bind.title, item.getQuestionTitle());
                bind.composition.setVisibility(View.VISIBLE);
                // A page that showed another question takes this one's saved text; rebinding the same
                // question keeps what is typed.
                if (bind.answer.getTag() != item) {
                    bind.answer.setText(item.getUserAnswerStr());
                    bind.answer.setTag(item);
                }
                // Clears choice widgets left by a recycled choice page; the old check listener
                // ignores any -1 from clearCheck.
                bind.options.clearCheck();
                bind.options.removeAllViews();
                bind.options.setVisibility(View.GONE);
                // Text questions take the answer and analysis from the first answerList entry, not
                // from getAnswer.
                if (item.isParsing()) {
                    bind.answerState.setText("查看解析");
                    bind.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());

                    // The scroll is posted so it runs after the answer area's new visibility is
                    // laid out.
                    bind.scroll.post(()-> bind.scroll.fullScroll(ScrollView.FOCUS_DOWN));
                } else {
                    bind.answerLayout.setVisibility(View.GONE);
                }
                // A saved, non-empty answer shows the analysis even outside analysis mode.
                if (item.getUserAnswerStr().length() != 0) {
                    bind.answerState.setText("查看解析");
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());
                    bind.scroll.post(()-> bind.scroll.fullScroll(ScrollView.FOCUS_DOWN));
                }

                // Save trims the text, stores it on the row, and sets the grid cell to state 1
                // whatever was typed. It then reveals the analysis and submits the text. Saved
                // empty text is still submitted, but on rebind it does not reveal the analysis.
                bind.save.setOnClickListener(v -> {
                    item.setUserAnswerStr(bind.answer.getText().toString().trim());
                    QuestionListEntity.Rows rows = optionsAdapter.getData().get(position);
                    rows.setState(1);
                    optionsAdapter.setData(position, rows);
                    bind.answerLayout.setVisibility(View.VISIBLE);
                    bind.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    bind.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());
                    bind.scroll.post(()-> bind.scroll.fullScroll(ScrollView.FOCUS_DOWN));
                    OkGo.<Entity>post("https://api.quizbank.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", item.getRepoId())
                            .params("questionId", item.getQuestionId())
                            .params("answerTitle", item.getUserAnswerStr())
                            .execute(new HttpCallBack<Entity>(Entity.class) {

                                @Override
                                public void onDataSuccess(Entity data) {
                                }

                                @Override
                                public void onError(Entity data) {

                                }
                            });
                });
                break;
        }
    }

    /**
     * Runs once, at the tag's next pre-draw pass. It indents only the title's first line by the
     * tag width plus 10dp, so the text starts beside the tag and wraps under it. For example, a 40
     * px tag at density 3 gives a 70 px first-line margin.
     */
    public void calculateTag2(final TextView tag, final TextView title, final String text) {
        //防止首行小于tag(由于tag是动态生成,具体宽度不确定),无法正确获取tag宽度,采用监听预绘制的方式来测量tag宽度
        ViewTreeObserver observer = tag.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //生成首行带空格的Spannable
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new LeadingMarginSpan.Standard(tag.getWidth() + PlayerUtils.dp2px(tag.getContext(), 10), 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(spannableString);
                ViewTreeObserver observer = tag.getViewTreeObserver();
                // The observer is fetched again because the one captured at registration may no
                // longer be alive. The listener is removed so later frames do not reapply the
                // span.
                observer.removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the title is drawn with its new text
                // on the next pass.
                return false;
            }
        });
    }

    /**
     * Adds a question to the server's wrong-question list; the result is ignored.
     */
    private void addWrong(int repoId, int questionId) {
        OkGo.<Entity>post("https://api.quizbank.example//app/exam/wrong/add")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoId)
                .params("questionId", questionId)
                .execute(new HttpCallBack<Entity>(Entity.class) {

                    @Override
                    public void onDataSuccess(Entity data) {

                    }

                    @Override
                    public void onError(Entity data) {

                    }
                });
    }

    /**
     * Resets each row's picks (userAnswer to -1, userAnswerStr to empty) and stores its correct
     * option for setTopic. If several options are right, the last one wins. If none is right, the
     * row keeps whatever answer it already held. The two logs bracket the loop with timestamps.
     */
    private void analysisAnswer() {
        Log.e(TAG, "analysisAnswer: "+System.currentTimeMillis() );
        for (QuestionListEntity.Rows item : rowsList) {
            item.setUserAnswer(-1);
            item.setUserAnswerStr("");
            List<QuestionListEntity.AnswerList> answerLists = item.getAnswerList();
            for (QuestionListEntity.AnswerList inner : answerLists) {
                if (inner.getIsRight() == 1) {
                    item.setAnswer(inner);
                }
            }
        }
        Log.e(TAG, "analysisAnswer: "+System.currentTimeMillis() );
    }

    /**
     * titleSelDrawable is a 50 by 6 black bar, used as the chosen tab's underline. The four cell
     * drawables all have corner radius 20: filled theme colour for correct, filled red for wrong,
     * a grey outline for plain cells and a different grey outline for the current page.
     */
    private void setDrawable() {
        titleSelDrawable = new DrawableCreator.Builder()
                .setSizeHeight(6)
                .setCornersRadius(10)
                .setSolidColor(Color.BLACK)
                .setSizeWidth(50)
                .build();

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
