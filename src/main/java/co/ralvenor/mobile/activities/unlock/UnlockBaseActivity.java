package co.ralvenor.mobile.activities.unlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;

/**
 * Base for the screens of the C5 unlock flow: sets the screen's layout, wires the optional next-step
 * button and moves on to the following step.
 */
public abstract class UnlockBaseActivity extends InteractC5BaseActivity {

    /**
     * May be null, because most unlock layouts have no such button.
     */
    @Nullable
    @BindView(R.id.btn_next_step)
    protected TextView nextStepButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        if (nextStepButton != null) nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextButtonClicked(view);
            }
        });
    }

    protected abstract int getLayoutResId();

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_unlock);
    }

    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    protected void onNextButtonClicked(View view) {
    }

    protected void moveForward(Class<? extends Activity> targetActivity) {
        moveForward(new Intent(this, targetActivity));
    }

    protected void moveForward(Intent intent) {
        startActivity(intent);
    }
}
