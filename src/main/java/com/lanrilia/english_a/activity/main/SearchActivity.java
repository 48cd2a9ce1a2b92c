/*
 * Search screen that only inflates its layout through view binding. initView wires nothing, so the
 * layout appears as inflated.
 */
package com.lanrilia.english_a.activity.main;

import com.lanrilia.english_a.databinding.ActivitySearchBinding;
import com.ltb.jqz_general.basic.BasicActivity;

/**
 * 查询
 */

public class SearchActivity extends BasicActivity<ActivitySearchBinding> {
    @Override
    protected ActivitySearchBinding getViewBinding() {
        return ActivitySearchBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

    }
}
