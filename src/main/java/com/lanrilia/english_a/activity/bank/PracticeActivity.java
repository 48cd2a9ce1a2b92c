/*
 * Shows a practice set of questions, fetched for the chosen question banks, as swipeable pages in
 * a ViewPager2, plus a bottom dialog grid that jumps to any question and colours each one by its
 * answered state. initView builds the drawables, click handlers, pager adapter and dialog before
 * getData posts the bank ids and order number. The response fills rowsList, which is passed to
 * both adapters, and analysisAnswer then resets each question's user answer and records its
 * correct option. Each page is drawn by setTopic for choice ("01") or short-answer ("05")
 * questions, and answering writes the user's pick and a state of 1 or -1 into the Data items so
 * the grid shows them when next refreshed. Answer and wrong-question uploads have empty callbacks,
 * so their results never change the screen.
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
import com.lanrilia.english_a.databinding.ActivityPracticeBinding;
import com.lanrilia.english_a.databinding.FragmentExamBinding;
import com.lanrilia.english_a.databinding.RecyRadiobuttonBinding;
import com.ltb.jqz_general.basic.BasicActivity;
import com.ltb.jqz_general.basic.Information;
import com.ltb.jqz_general.tools.net.HttpCallBack;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.ltb.jqz_general.tools.net.entity.exam.PracticeEntity;
import com.lzy.okgo.OkGo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The pager's current item (vb.vp2.getCurrentItem()) is the one notion of "current question" read
 * by the grid dialog, the parsing toggle and the favourite button.
 */
public class PracticeActivity extends BasicActivity<ActivityPracticeBinding> {

    /**
     * 参数
     */
    private int orderNum;                                   // 顺序模式序号
    /**
     * getData turns this into a comma list via Arrays.toString with the brackets cut off, so it
     * has to be non-null by the time initView calls getData.
     */
    private ArrayList<String> repoIds;                      // 题库id

    /**
     * vp
     */
    private BaseQuickAdapter<PracticeEntity.Data, BaseViewHolder> viewAdapter;  // 适配器
    /**
     * Only grows, through addAll in the fetch callback; its size is the page total shown in the
     * "/N" label.
     */
    private List<PracticeEntity.Data> rowsList;                                 // 数据集
    /**
     * One shared instance used for every radio button added in setTopic: wrap-content with 20dp
     * above and below each option.
     */
    private LinearLayout.LayoutParams layoutParams;                             // 按钮样式

    /**
     * 选项
     */
    private Drawable optionsDrawable, optionsSelDrawable, optionsCorrectDrawable, optionsErrorDrawable;  // 按钮样式

    /**
     * 底部弹窗
     */
    private Dialog dialog;                  // 底部弹出窗口
    /**
     * One cell per question in the bottom dialog, coloured from each item's state; cells are
     * redrawn when the tab button opens the dialog or when setData replaces an item after an
     * answer.
     */
    private BaseQuickAdapter<PracticeEntity.Data, BaseViewHolder> optionsAdapter;  // tab适配器


    @Override
    protected ActivityPracticeBinding getViewBinding() {
        return ActivityPracticeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Sent unchanged as the orderNum request parameter in getData.
        orderNum = getIntInt("orderNum");
        repoIds = getIntent().getStringArrayListExtra("repoIds");

        rowsList = new ArrayList<>();   // 数据集

        // 设置按钮样式
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20));

        // Order matters: the drawables must exist before either adapter binds, and getData goes
        // last because its success callback uses viewAdapter and optionsAdapter.
        setDrawable();
        setClick();
        setVp();
        initDialog();
        getData();
    }

    /**
     * 初始化底部弹窗
     */
    private void initDialog() {
        // 创建底部弹出窗口
        dialog = new Dialog(activity, R.style.BottomDialogStyle);

        // Inflated without a parent, so the window size comes from the layout params set on the
        // dialog window below, not from the layout root.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_options, null);
        RecyclerView recy = view.findViewById(R.id.recycler);
        optionsAdapter = new BaseQuickAdapter<PracticeEntity.Data, BaseViewHolder>(R.layout.recy_options) {
            @Override
            protected void convert(BaseViewHolder holder, PracticeEntity.Data item) {
                TextView button = holder.getView(R.id.text);
                // Cells are numbered from 1, so position 0 shows "1".
                button.setText(String.valueOf(holder.getLayoutPosition() + 1));
                button.setBackground(optionsDrawable);
                button.setTextColor(Color.parseColor("#666666"));

                // The cell of the page now on screen always gets the selected outline; any other
                // cell maps state -1 to red, 0 to plain, 1 to the theme colour, and any other
                // value to the selected outline.
                if (holder.getLayoutPosition() != vb.vp2.getCurrentItem()) {
                    switch (item.getState()) {
                        case -1:
                            button.setBackground(optionsErrorDrawable);
                            button.setTextColor(Color.WHITE);
                            break;
                        case 0:
                            button.setBackground(optionsDrawable);
                            button.setTextColor(Color.parseColor("#666666"));
                            break;
                        case 1:
                            button.setBackground(optionsCorrectDrawable);
                            button.setTextColor(Color.WHITE);
                            break;
                        default:
                            button.setBackground(optionsSelDrawable);
                            button.setTextColor(Color.parseColor("#666666"));
                            break;
                    }
                } else {
                    button.setBackground(optionsSelDrawable);
                    button.setTextColor(Color.parseColor("#666666"));
                }

                button.setOnClickListener(v -> {
                    // Jumps the pager to that question and closes the grid.
                    vb.vp2.setCurrentItem(holder.getLayoutPosition());
                    dialog.cancel();
                });
            }
        };
        recy.setAdapter(optionsAdapter);
        // Five question numbers per row.
        recy.setLayoutManager(new GridLayoutManager(activity, 5));
        view.findViewById(R.id.close).setOnClickListener(view1 -> dialog.cancel());

        //将布局设置给Dialog
        dialog.setContentView(view);

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为屏幕宽度
        lp.width = ScreenUtils.getScreenWidth();
        // 设置窗口高度为屏幕高度的70%
        lp.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Example: repoIds ["3", "7"] gives "[3, 7]", and the substring below sends "3, 7"; an
        // empty list gives "[]" and sends an empty string.
        String str = Arrays.toString(repoIds.toArray());
        OkGo.<PracticeEntity>post("https://api.exam-host.example//app/exam/practice")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoIds", str.substring(1, str.length() - 1))
                .params("orderNum", orderNum)
                .execute(new HttpCallBack<PracticeEntity>(PracticeEntity.class) {
                    @Override
                    public void onError(Entity rm) {
                        // The server's message is shown and rowsList stays as it was, so the pager
                        // stays empty on a failed first fetch.
                        ToastUtils.make().show(rm.getMsg());
                    }

                    @Override
                    public void onDataSuccess(PracticeEntity rm) {
                        // Appends the fetched questions; the pager's page count and the "/N" label
                        // both follow this list.
                        rowsList.addAll(rm.getData());
                        vb.sum.setText("/" + rowsList.size());    // 设置页码指示器

                        // analysisAnswer runs later in this same main-thread callback, so it
                        // finishes before the pager's next layout binds any page and setTopic sees
                        // each userAnswer already set to -1.
                        viewAdapter.setList(rowsList);     // 设置数据
                        optionsAdapter.setList(rowsList);  // 设置数据

                        // 解析答案
                        analysisAnswer();
                    }
                });
    }

    /**
     * 初始化vp页面
     */
    private void setVp() {

        // viewpager适配器
        viewAdapter = new BaseQuickAdapter<PracticeEntity.Data, BaseViewHolder>(R.layout.fragment_exam) {
            @Override
            protected void convert(BaseViewHolder holder, PracticeEntity.Data item) {
                // The page view is rebound in place, and clearFocus stops a recycled page's text
                // box from keeping focus from the question it showed before.
                FragmentExamBinding binding = FragmentExamBinding.bind(holder.itemView);
                binding.answer.clearFocus();
                // The adapter position is passed so the answer handlers can update the matching
                // grid item in optionsAdapter.
                setTopic(holder.getLayoutPosition(), binding, item);
            }
        };

        // On every page change the page number label and the favourite icon are updated from the
        // newly shown item (isFavorite 0 means not a favourite).
        vb.vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                vb.num.setText(String.valueOf(position + 1));

                PracticeEntity.Data item = viewAdapter.getData().get(position);
                if (item.getIsFavorite() == 0) {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                } else {
                    vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
                }
            }
        });
        vb.vp2.setAdapter(viewAdapter);
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        // Closes the practice screen; answers already given are kept only in the uploads made when
        // answering.
        vb.exit.setOnClickListener(v -> finish());  // 退出

        vb.tab.setOnClickListener(v -> {    // 选项卡
            optionsAdapter.notifyDataSetChanged();
            dialog.show();
        });

        // ViewPager2 clamps the index, so on the last question this stays on the same page.
        vb.next.setOnClickListener(view -> vb.vp2.setCurrentItem(vb.vp2.getCurrentItem() + 1));   // 下一题

        vb.parsing.setOnClickListener(v -> {    // 查看解析
            // Guards taps made before the fetch has returned any questions.
            if (viewAdapter.getData().isEmpty()) return;
            // Flips isParsing on the current question, then rebinds every page so setTopic reruns
            // and shows or hides the answer panel.
            boolean parsing = viewAdapter.getData().get(vb.vp2.getCurrentItem()).isParsing();
            viewAdapter.getData().get(vb.vp2.getCurrentItem()).setParsing(!parsing);
            viewAdapter.notifyDataSetChanged(); // 刷新页面
        });

        // 添加或删除收藏
        vb.collection.setOnClickListener(view -> {
            // Same guard as for parsing: no item to favourite until data arrives.
            if (viewAdapter.getData().isEmpty()) return;
            PracticeEntity.Data item = viewAdapter.getData().get(vb.vp2.getCurrentItem());
            // isFavorite 0 posts an add with both repoId and questionId; any other value posts a
            // remove with questionId only.
            if (item.getIsFavorite() == 0) {
                OkGo.<Entity>post("https://api.exam-host.example//app/exam/favorite/add")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("repoId", item.getRepoId())
                        .params("questionId", item.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {
                            @Override
                            public void onError(Entity rm) {
                            }

                            @Override
                            public void onDataSuccess(Entity rm) {
                                // Model and icon are changed only after the server accepts, so a
                                // failed call leaves both unchanged.
                                item.setIsFavorite(1);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_sel);
                            }
                        });
            } else {
                OkGo.<Entity>post("https://api.exam-host.example//app/exam/favorite/remove")
                        .params("app_sso_token", Information.getToken())
                        .params("appCode", Information.getAppCode())
                        .params("questionId", item.getQuestionId())
                        .execute(new HttpCallBack<Entity>(Entity.class) {
                            @Override
                            public void onError(Entity rm) {
                            }

                            @Override
                            public void onDataSuccess(Entity rm) {
                                // Mirrors the add case: the item is marked not favourite only on
                                // success.
                                item.setIsFavorite(0);
                                vb.collection.setImageResource(R.drawable.icon_bank_collection_un);
                            }
                        });
            }
        });
    }

    /**
     * 设置题目
     *
     * @param binding fragment的控件
     * @param item    题目json
     */
    private void setTopic(int position, FragmentExamBinding binding, PracticeEntity.Data item) {
        // Option index i here is also the child index and the RadioButton id set below, which is
        // how checkedId maps back to an answer.
        List<PracticeEntity.AnswerList> answers = item.getAnswerList();

        // 隐藏
        binding.composition.setVisibility(View.GONE);
        binding.answerLayout.setVisibility(View.GONE);
        binding.options.setVisibility(View.GONE);

        // Type codes other than "01" and "05" leave all sections hidden and show only whatever tag
        // and title the page already had.
        switch (item.getQuestionType()) {
            case "01":  // 选择题
                binding.tag.setText("选择");

                // Indents the title's first line so it starts after the type tag.
                calculateTag2(binding.tag, binding.title, item.getQuestionTitle());

                binding.options.setVisibility(View.VISIBLE);
                // clearCheck runs before the options are rebuilt; a listener left from an earlier
                // bind then receives -1, which it ignores.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                // Options are added in list order and the loop stops at the first option with
                // empty content, so options after a blank one are not shown.
                for (int i = 0; i < answers.size(); i++) {
                    PracticeEntity.AnswerList itemA = answers.get(i);
                    if (itemA.getAnswerContent().length() == 0) {
                        break;
                    }
                    // 创建
                    RecyRadiobuttonBinding radiobuttonBinding = RecyRadiobuttonBinding.inflate(getLayoutInflater());
                    RadioButton radioButton = radiobuttonBinding.radio;

                    // Using the list index as the view id lets the group listener pass that index
                    // straight back as checkedId.
                    radioButton.setId(i);
                    radioButton.setChecked(false);
                    radioButton.setText(itemA.getAnswerTitle() + ". " + itemA.getAnswerContent());
                    binding.options.addView(radioButton, layoutParams);
                }

                // 如果打开解析
                if (item.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    // getAnswer is the option analysisAnswer stored as the correct one for this
                    // question.
                    binding.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        binding.options.getChildAt(i).setClickable(false);
                        if (answers.get(i).getIsRight() == 1) {    // 正确答案
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                    }
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }

                // 如果选过就会禁止再次操作
                if (item.getUserAnswer() != -1) {
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        binding.options.getChildAt(i).setClickable(false);
                        // Order matters: the error icon goes on first and the correct icon
                        // overwrites it. Example: the user picked 2 and option 2 is right, so
                        // option 2 ends up with the correct icon and the status reads "回答正确".
                        if (i == item.getUserAnswer()) {                      // 错误答案
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_error);
                        }
                        if (answers.get(i).getIsRight() == 1) {    // 正确答案
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                            binding.answerState.setText(i == item.getUserAnswer() ? "回答正确" : "回答错误");
                            binding.answerState.setTextColor(i == item.getUserAnswer() ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.red));
                        }
                    }
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());
                }

                // Set after restoring state, so the restore above does not trigger an answer or an
                // upload.
                binding.options.setOnCheckedChangeListener((group, checkedId) -> {
                    // -1 comes from clearCheck when the group is reset during a rebind.
                    if (checkedId < 0) return;

                    // Stored on the item so a later rebind of this page restores the pick through
                    // the userAnswer branch above.
                    item.setUserAnswer(checkedId);

                    RadioButton radioButton = binding.options.findViewById(checkedId);

                    // 如果是正确的
                    if (answers.get(checkedId).getIsRight() == 1) {
                        radioButton.setButtonDrawable(R.drawable.icon_radio_correct);
                        binding.answerState.setText("回答正确");
                        binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));

                        PracticeEntity.Data ye = optionsAdapter.getData().get(position);
                        ye.setState(1);
                        optionsAdapter.setData(position, ye);
                    } else { // 如果是错误就变红
                        radioButton.setButtonDrawable(R.drawable.icon_radio_error);
                        binding.answerState.setText("回答错误");
                        binding.answerState.setTextColor(getResources().getColor(R.color.red));


                        // A wrong pick gives the grid item state -1 (red), and the question is
                        // also posted to the wrong-question list.
                        PracticeEntity.Data ye = optionsAdapter.getData().get(position);
                        ye.setState(-1);
                        optionsAdapter.setData(position, ye);

                        addWrong(ye.getRepoId(), ye.getQuestionId());
                    }
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(item.getAnswer().getAnswerTitle() == null ? "" : item.getAnswer().getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswer().getAnswerAnalysis() == null ? "" : item.getAnswer().getAnswerAnalysis());

                    // 标出正确答案
                    for (int i = 0; i < binding.options.getChildCount(); i++) {
                        if (answers.get(i).getIsRight() == 1) {     // 正确答案
                            ((RadioButton) binding.options.getChildAt(i)).setButtonDrawable(R.drawable.icon_radio_correct);
                        }
                        // 禁止再次操作
                        binding.options.getChildAt(i).setClickable(false);
                    }

                    // 上传行为
                    OkGo.<Entity>post("https://api.exam-host.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", item.getRepoId())
                            .params("questionId", item.getQuestionId())
                            .params("answerTitle", answers.get(checkedId).getAnswerTitle())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
                                @Override
                                public void onError(Entity rm) {
                                }

                                @Override
                                public void onDataSuccess(Entity rm) {
                                }
                            });
                });

                break;
            case "05": // 简答题
                binding.tag.setText("简答");

                calculateTag2(binding.tag, binding.title, item.getQuestionTitle());

                // The short-answer text box replaces the option group for this type.
                binding.composition.setVisibility(View.VISIBLE);
                // A page that showed another question takes this one's saved text; rebinding the same
                // question keeps what is typed.
                if (binding.answer.getTag() != item) {
                    binding.answer.setText(item.getUserAnswerStr());
                    binding.answer.setTag(item);
                }
                // Removes any radio buttons left on this recycled page from a choice question
                // bound to it earlier.
                binding.options.clearCheck();
                binding.options.removeAllViews();
                binding.options.setVisibility(View.GONE);

                // 如果打开解析
                if (item.isParsing()) {
                    binding.answerState.setText("查看解析");
                    binding.answerState.setTextColor(getResources().getColor(R.color.theme_color));
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    // Short answers take the reference answer from the first entry of answerList,
                    // not from getAnswer.
                    binding.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());
                    // Posted so the scroll runs after the newly shown answer panel has been laid
                    // out.
                    binding.scroll.post(() -> binding.scroll.fullScroll(ScrollView.FOCUS_DOWN));
                } else {
                    binding.answerLayout.setVisibility(View.GONE);
                }

                // A saved, non-empty answer reopens the panel on rebind even when parsing is off.
                if (item.getUserAnswerStr().length() != 0) {
                    binding.answerState.setText("查看解析");
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(ScrollView.FOCUS_DOWN));
                }

                // Saving trims the text and sets the grid item to state 1 whatever was typed.
                // Example: saving only spaces stores "" and colours the cell, but a later rebind
                // hides the panel again unless parsing is on, since the stored length is 0.
                binding.save.setOnClickListener(v -> {
                    item.setUserAnswerStr(binding.answer.getText().toString().trim());

                    PracticeEntity.Data ye = optionsAdapter.getData().get(position);
                    ye.setState(1);
                    optionsAdapter.setData(position, ye);

                    // 显示解析
                    binding.answerLayout.setVisibility(View.VISIBLE);
                    binding.answerText.setText(item.getAnswerList().get(0).getAnswerTitle() == null ? "" : item.getAnswerList().get(0).getAnswerTitle());
                    binding.answerParsing.setText(item.getAnswerList().get(0).getAnswerAnalysis() == null ? "" : item.getAnswerList().get(0).getAnswerAnalysis());
                    binding.scroll.post(() -> binding.scroll.fullScroll(ScrollView.FOCUS_DOWN));

                    // 上传行为
                    OkGo.<Entity>post("https://api.exam-host.example//app/exam/brush/commit")
                            .params("app_sso_token", Information.getToken())
                            .params("appCode", Information.getAppCode())
                            .params("repoId", item.getRepoId())
                            .params("questionId", item.getQuestionId())
                            .params("answerTitle", item.getUserAnswerStr())
                            .execute(new HttpCallBack<Entity>(Entity.class) {
                                @Override
                                public void onError(Entity rm) {
                                }

                                @Override
                                public void onDataSuccess(Entity rm) {
                                }
                            });
                });
                break;
            default:
                break;
        }
    }

    /**
     * Waits for the tag's pre-draw pass, when its width is known, then indents only the title's
     * first line by that width plus 10dp (the second LeadingMarginSpan argument, 0, leaves the
     * other lines flush). Example: a 40px tag at density 3 gives 40 + 30 = 70px of first-line
     * indent.
     */
    public void calculateTag2(TextView mTxtTag, TextView mTxtContent, String mContent) {
        // 等标签测量完成后，按标签宽度缩进标题首行
        mTxtTag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                SpannableString spannableString = new SpannableString(mContent);
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(mTxtTag.getWidth() + PlayerUtils.dp2px(mTxtTag.getContext(), 10), 0);
                spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mTxtContent.setText(spannableString);
                // Removing the listener makes this run once per call, and returning false skips
                // the current frame so the next one draws the indented title.
                mTxtTag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 添加本题库中我的错题
     */
    private void addWrong(int repoId, int questionId) {
        // 上传行为
        OkGo.<Entity>post("https://api.exam-host.example//app/exam/wrong/add")
                .params("app_sso_token", Information.getToken())
                .params("appCode", Information.getAppCode())
                .params("repoId", repoId)
                .params("questionId", questionId)
                .execute(new HttpCallBack<Entity>(Entity.class) {
                    @Override
                    public void onError(Entity rm) {
                    }

                    @Override
                    public void onDataSuccess(Entity rm) {
                    }
                });
    }

    /**
     * 解析答案，匹配正确答案
     */
    private void analysisAnswer() {
        // The two timestamps logged before and after the loop show how long the matching takes.
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());
        for (PracticeEntity.Data rows : rowsList) {

            // Resets every question to unanswered: userAnswer -1 and empty userAnswerStr are the
            // values setTopic treats as "not yet answered".
            rows.setUserAnswer(-1);
            rows.setUserAnswerStr("");

            // If several options have isRight 1, the last one in the list becomes the stored
            // answer.
            for (PracticeEntity.AnswerList answer : rows.getAnswerList()) {
                if (answer.getIsRight() == 1) {
                    rows.setAnswer(answer);
                }
            }
        }
        Log.e(TAG, "analysisAnswer: " + System.currentTimeMillis());

    }

    /**
     * 创建几个样式
     */
    private void setDrawable() {
        // Correct and error styles are filled with the theme colour and red; the plain and
        // selected styles are 5px outlines in two greys; all four have corner radius 20.
        optionsCorrectDrawable = new DrawableCreator.Builder()       // 正确
                .setCornersRadius(20)
                .setSolidColor(getResources().getColor(R.color.theme_color))
                .build();

        optionsErrorDrawable = new DrawableCreator.Builder()         // 错误
                .setCornersRadius(20)
                .setSolidColor(getResources().getColor(R.color.red))
                .build();

        optionsDrawable = new DrawableCreator.Builder()              // 普通
                .setCornersRadius(20)
                .setStrokeWidth(5)
                .setStrokeColor(getResources().getColor(R.color.grey9))
                .build();

        optionsSelDrawable = new DrawableCreator.Builder()           // 选中
                .setCornersRadius(20)
                .setStrokeWidth(5)
                .setStrokeColor(getResources().getColor(R.color.grey3))
                .build();
    }

}
