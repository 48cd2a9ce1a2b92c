/*
 * Holds one fixed placeholder string in MutableLiveData, set once in the constructor, and hands it
 * out as LiveData, which gives callers no setter.
 */
package com.lanrilia.english_a.ui.me;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
