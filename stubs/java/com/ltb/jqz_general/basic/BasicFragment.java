/*
 * Stand-in for BasicFragment in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. The base of the app's view-binding fragments.
 */
package com.ltb.jqz_general.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import java.util.Map;

/**
 * Creates the binding from getViewBinding(inflater, container), shows its root, then calls
 * initView() once the view exists. vb stays null until then.
 */
public abstract class BasicFragment<VB extends ViewBinding> extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected VB vb;
    protected Context mContext;

    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vb = getViewBinding(inflater, container);
        return vb.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void toActivity(Class<?> cls, String key, Object value) {
        Intent intent = new Intent(mContext, cls);
        BasicActivity.putExtra(intent, key, value);
        startActivity(intent);
    }

    public void toActivity(Class<?> cls, Map<String, Object> extras) {
        startActivity(BasicActivity.putExtras(new Intent(mContext, cls), extras));
    }
}
