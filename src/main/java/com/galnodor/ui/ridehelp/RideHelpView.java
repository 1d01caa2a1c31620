package com.galnodor.ui.ridehelp;

import annotations.NonNull2;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Question;

import java.util.List;

public interface RideHelpView extends MvpView {
    void showQuestions(@NonNull2 List<Question> list);
}
