/*
 * Receives the help questions to list on the ride help screen.
 */
package com.galnodor.ui.ridehelp;

import androidx.annotation.NonNull;

import com.galnodor.core.mvp.MvpView;
import com.galnodor.models.Question;

import java.util.List;

public interface RideHelpView extends MvpView {
    void showQuestions(@NonNull List<Question> list);
}
