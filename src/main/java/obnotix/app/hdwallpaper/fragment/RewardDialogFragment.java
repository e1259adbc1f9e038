package obnotix.app.hdwallpaper.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import obnotix.app.hdwallpaper.R;

/**
 * Asks before a rewarded ad is shown; the reward type of the loaded ad, if any, is named in the
 * message. Confirm and cancel are handed to the DialogListener.
 */
public class RewardDialogFragment extends DialogFragment {

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    private DialogListener dialogListener;

    /**
     * The type is kept in the arguments, so the message still has it when the dialog is recreated.
     */
    public static RewardDialogFragment newInstance(String type) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before either button is pressed; the listener is held in a plain field, not
     * in the arguments.
     */
    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.ThemeDialog)
                .setMessage(getString(R.string.watch_reward_ad, requireArguments().getString("type")))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialogListener.onConfirm())
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialogListener.onCancel())
                .create();
    }
}
