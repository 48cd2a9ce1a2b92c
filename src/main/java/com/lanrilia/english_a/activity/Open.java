package com.lanrilia.english_a.activity;

import com.lanrilia.english_a.EvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The video courses of the home tab with their chapters, for the course player's chapter list.
 * The abbreviations are the scenes MainFragment1 opens; a chapter's position is the index of its
 * material in that scene's material list on the server.
 */
public class Open {
    public static final List<EvAdapter.EvBean> scenesList = new ArrayList<>();

    static {
        scenesList.add(new EvAdapter.EvBean("atllj", "听力理解",
                "第1节 听力题型概述", "第2节 对话理解", "第3节 短文理解", "第4节 听力真题演练"));
        scenesList.add(new EvAdapter.EvBean("achyyf", "词汇与语法",
                "第1节 词汇精讲", "第2节 时态与语态", "第3节 非谓语动词", "第4节 从句与倒装"));
        scenesList.add(new EvAdapter.EvBean("aydljs", "阅读理解",
                "第1节 阅读题型概述", "第2节 细节理解题", "第3节 推理判断题", "第4节 主旨大意题"));
        scenesList.add(new EvAdapter.EvBean("aksdg", "考试大纲",
                "第1节 考试大纲解读", "第2节 题型与分值", "第3节 备考规划"));
    }
}
