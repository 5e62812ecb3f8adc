/*
 * Renders provisioning status messages as RecyclerView rows, taking each row's background, text
 * colour and text (a string resource when the id is positive, otherwise the raw message) from its
 * descriptor. swapMessages replaces the list with a copy that has duplicates removed and refreshes
 * every row. setLeftSecs and setInProgress only store state that onBindViewHolder reads, so they
 * take effect on the next bind. A progress view appears only on the last row, and only while in
 * progress and not rebooting.
 */
package co.ralvenor.mobile.adapters.autounlock;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.ProvisionMessageDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying provisioning messages list.
 * Displays a loader-spinner for the last message while provisioning is in progress.
 * Also note that if last message is {@link ProvisionMessageDescriptor#DEVICE_REBOOTING}
 * loader is not displayed.
 */
public class ProvisioningMessagesAdapter
        extends RecyclerView.Adapter<ProvisioningMessagesAdapter.ProvisioningMessageViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;

    private List<ProvisionMessageDescriptor> rawMessages = new ArrayList<>();
    /**
     * -1 means no countdown; only positive values are appended to the rebooting message.
     */
    private int leftSecs = -1;
    /**
     * Starts true, so the last row shows progress until setInProgress(false) is called.
     */
    private boolean inProgress = true;

    public ProvisioningMessagesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ProvisioningMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_provision_status_message, parent, false);
        return new ProvisioningMessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProvisioningMessageViewHolder holder, int position) {
        final ProvisionMessageDescriptor item = rawMessages.get(position);

        // root background
        int bgColorId = item.getBgColorId();
        ViewCompat.setBackground(holder.itemView, ContextCompat.getDrawable(context, bgColorId));
        // text message itself
        String txtMsg = item.getMessageId() > 0
                ? context.getString(item.getMessageId())
                : item.getMessage();
        // if device is rebooting, display seconds to reboot
        if (item == ProvisionMessageDescriptor.DEVICE_REBOOTING && leftSecs > 0) {
            // For example, with leftSecs 30 the text becomes the message, a space, then
            // seconds_left formatted with 30.
            txtMsg += " " + context.getString(R.string.seconds_left, leftSecs);
        }
        holder.getMessageView().setText(txtMsg);
        // text color
        int txtColorId = item.getMessageColorId();
        holder.getMessageView().setTextColor(ContextCompat.getColor(context, txtColorId));
        // progress spinner only for the last message while in progress,
        // but not while the device is rebooting
        if (inProgress && position == getItemCount() - 1
                && item != ProvisionMessageDescriptor.DEVICE_REBOOTING) {
            holder.getProgressView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so row layout does not shift.
            holder.getProgressView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return rawMessages.size();
    }

    public void swapMessages(List<ProvisionMessageDescriptor> newList) {
        // This check ignores order, so a new list with the same items in a different order leaves
        // the display as it is.
        if (rawMessages.containsAll(newList) && rawMessages.size() == newList.size()) return;
        // Keeps the first occurrence of each descriptor in order, so [A, B, A] becomes [A, B].
        List<ProvisionMessageDescriptor> duplicatesList = new ArrayList<>();
        for (ProvisionMessageDescriptor item : newList) {
            if (!duplicatesList.contains(item)) {
                duplicatesList.add(item);
            }
        }
        // Clearing and refilling means the adapter never holds the caller's list.
        rawMessages.clear();
        rawMessages.addAll(duplicatesList);
        notifyDataSetChanged();
    }

    /**
     * Pass number of seconds until device reboot.
     */
    public void setLeftSecs(int leftSecs) {
        // No notify happens here; the countdown text changes only when the rebooting row is bound
        // again.
        this.leftSecs = leftSecs;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Message item view holder.
     */
    protected static class ProvisioningMessageViewHolder extends RecyclerView.ViewHolder {

        private View progressView;
        private TextView messageView;

        public ProvisioningMessageViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per inflated row and reused on every bind.
            messageView = (TextView) itemView.findViewById(R.id.tv_provisioning_message);
            progressView = itemView.findViewById(R.id.pb_progress);
        }

        private TextView getMessageView() {
            return messageView;
        }

        private View getProgressView() {
            return progressView;
        }
    }
}
