/*
 * Shows the cached unlock codes in a searchable vertical list and lets the user wipe them all.
 * onCreate builds the RecyclerView with a light-blue divider and gives one adapter the codes
 * returned by CachedUnlockKeyHelper. The clear button and the search view both act on that same
 * adapter instance. Clearing only happens after the user confirms a warning dialog. The search
 * view filters the adapter as text is typed or submitted, and drops the filter when closed.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.unlock.UnlockCodesAdapter;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.utils.CachedUnlockKeyHelper;
import co.ralvenor.mobile.utils.DialogUtils;

import java.util.Collections;

public class UnlockCodesActivity extends ActionBarBaseActivity {

    @BindView(R.id.unlock_codes_list)
    protected RecyclerView unlockCodesList;
    /**
     * The view with id btn_next_step is reused here as the clear button, and onCreate replaces its
     * caption.
     */
    @BindView(R.id.btn_next_step)
    protected TextView clearCodesButton;
    @BindView(R.id.search_view)
    protected SearchView searchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_codes);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        unlockCodesList.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(
                        unlockCodesList.getContext(), mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_item_decoration_light_blue));
        unlockCodesList.addItemDecoration(dividerItemDecoration);

        // The adapter is created once and captured as final, so the clear dialog and both search
        // listeners update the same list. The codes are loaded only here, in onCreate.
        final UnlockCodesAdapter adapter = new UnlockCodesAdapter(CachedUnlockKeyHelper.getInstance().getAll());
        unlockCodesList.setAdapter(adapter);

        clearCodesButton.setText(R.string.caption_clear);
        clearCodesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button has no listener (null), so dismissing the dialog leaves the
                // codes untouched.
                DialogUtils.showSelectDialog(UnlockCodesActivity.this, R.string.dialog_title_warning,
                        R.string.message_clear_codes, R.string.dialog_negative_cancel, null,
                        R.string.dialog_positive_clear, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cache is cleared first and then the adapter is emptied, so
                                // the list matches the cache without reloading it.
                                CachedUnlockKeyHelper.getInstance().clear();
                                adapter.setData(Collections.emptyList());
                            }
                        });
            }
        });

        searchView.setOnCloseListener(createOnCloseListener(adapter));
        searchView.setOnQueryTextListener(createOnQueryTextListener(adapter));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_unlock_codes);
    }

    /**
     * Returning false lets SearchView carry out its default close handling after the adapter's
     * filter has been removed.
     */
    private SearchView.OnCloseListener createOnCloseListener(final UnlockCodesAdapter adapter) {
        return new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                adapter.clearFilter();
                return false;
            }
        };
    }

    /**
     * Both callbacks run the same filter, so results update on every keystroke as well as on
     * submit. Returning true marks each event as handled by this listener.
     */
    private SearchView.OnQueryTextListener createOnQueryTextListener(final UnlockCodesAdapter adapter) {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        };
    }

    /**
     * This is the static entry point; it launches the screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UnlockCodesActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The first back press only takes focus away from the search field; a second press leaves
        // the screen.
        if (searchView.hasFocus()) {
            searchView.clearFocus();
        } else {
            super.onBackPressed();
        }
    }
}
