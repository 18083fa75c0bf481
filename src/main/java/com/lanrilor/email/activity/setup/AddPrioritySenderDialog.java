package com.lanrilor.email.activity.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.lanrilor.calendar.ChipsContactsAdapter;
import com.lanrilor.calendar.ContactsAdapter;
import com.lanrilor.email.R;
import com.lanrilor.email.RecipientAddressValidator;
import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;
import com.lanrilor.ex.chips.ChipsAdapter;
import com.lanrilor.ex.chips.ChipsSupport;
import com.lanrilor.ex.chips.RecipientEditTextView;
import com.lanrilor.ex.chips.RecipientSuggestionAdapter;

/**
 * This dialog is used to add a priority sender.
 */
public class AddPrioritySenderDialog extends DialogFragment implements DialogInterface.OnClickListener, TextWatcher {


    Context context;
    Dialog dialog;
    MultiAutoCompleteTextView prioritySendersList;

    /**
     * Holds either a ChipsContactsAdapter or a ContactsAdapter. onDestroy closes only the latter.
     */
    private RecipientSuggestionAdapter chipsAdapter;

    /**
     * Chooses the chips adapter when supported, else the plain contacts adapter. Both paths use an
     * RFC 822 tokenizer, so comma-separated addresses are split.
     */
    private MultiAutoCompleteTextView setupRecipientView(RecipientEditTextView tactv) {
        if(ChipsSupport.isSupported()){
            chipsAdapter = new ChipsContactsAdapter(context);

            tactv.setAdapter((ChipsAdapter) chipsAdapter);
            tactv.setShrinkOnFocusLoss(false);
            Resources r = context.getResources();
            Bitmap defaultContactImage = BitmapFactory.decodeResource(r,
                    R.drawable.ic_contact_picture);
            tactv.setChipResources(r.getDrawable(R.drawable.chip_background), r
                            .getDrawable(R.drawable.chip_background_selected),
                    r.getDrawable(R.drawable.chip_background_invalid),
                    r.getDrawable(R.drawable.chip_delete),
                    defaultContactImage, R.layout.more_item,
                    R.layout.chips_alternate_item,
                    r.getDimension(R.dimen.chip_height),
                    r.getDimension(R.dimen.chip_padding),
                    r.getDimension(R.dimen.chip_text_size),
                    R.layout.copy_chip_dialog_layout);
        }else {
            chipsAdapter = new ContactsAdapter(context);
            tactv.setAdapter((ContactsAdapter) chipsAdapter);
        }
        tactv.setTokenizer(new Rfc822Tokenizer());
        return tactv;
    }

    private static String getTrimmedAddress(MultiAutoCompleteTextView toView) {
        String addressBuilder = toView.getText().toString().trim();
        return Address.normalize(Address.normalize(addressBuilder));
    }

    /**
     * Adds an email address as a priority sender to the database.  If the given email address
     * already exists in the db, shows a toast indicating the dupe.  Otherwise, email address is
     * added to the db as a priority sender, and a toast indicating that the email was added is
     * rendered as well.
     *
     * @param emailAddress String containing an email address.
     */
    final void addPrioritySender(String emailAddress) {
        // Create a new Address object from the given email input
        Address newPrioritySenderAddress = Address.fromString(emailAddress);
        // The duplicate check and the toasts use only the bare address, without any display name.
        String newSenderString = newPrioritySenderAddress.getAddress();
        // The duplicate check runs on the calling thread. The insert runs in the background, and
        // the "added" toast shows before it completes.
        if (EmailContent.PrioritySender.exists(context, newSenderString)) {
            // Display toast stating the address was not added since it's already in the db's list.
            String toastMsg = getResources().getString(R.string.email_already_added_to_priority_senders_toast, newSenderString);
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        } else {
            // Add the new email address to the db's sender list in the background.
            BackgroundExecutor.runInBackground(new SavePrioritySenderRunnable(this, newPrioritySenderAddress));

            // Display toast stating the email was added as a priority sender.
            String toastMsg = getResources().getString(R.string.email_added_to_priority_senders_toast, newSenderString);
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Perform all validation necessary to determine if the given input is suitable to add
     * as a priority sender.
     *
     * @param input string containing some input.
     * @return true if passed-in string is a valid String for adding to priority senders, false
     * otherwise.
     */
    boolean isValidSenderInput(String input) {
        // Input must not be null.
        String inputText = input.trim();
        if (inputText.equalsIgnoreCase("")) {
            return false;
        }
        int comma = inputText.indexOf(",");
        int lastIndex = inputText.length();
        /* A comma is only allowed as the last character of the input, i.e. when the
         * index after the comma equals lastIndex.
         */
        if (comma != -1) {
            if ((++comma) == lastIndex) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Method that handles text changes inside the prioritySender list.
     * @param input String containing the text that's been entered in the prioritySender list.
     */
    @Override
    public void afterTextChanged(Editable input) {
        // && short-circuits, so isValidEmail, which may set an error, runs only once the comma
        // rule passes.
        if (isValidSenderInput(input.toString()) && isValidEmail(input.toString())) {
            dialog.findViewById(R.id.addPrioritySendersButton).setEnabled(true);
        } else {
            dialog.findViewById(R.id.addPrioritySendersButton).setEnabled(false);
        }
    }

    /**
     * Tests if a String represents a valid email address, and, if necessary, renders an error
     * message to instruct the user that the email is invalid.
     * @param emailText a String containing the text to test.
     * @return true if the email address is valid.  False otherwise.
     */
    boolean isValidEmail(String emailText) {
        boolean isValid = false;
        boolean chipsEnabled = ChipsSupport.isSupported();
        if (!Address.isValidAddress(emailText)) {
            // && binds tighter than ||. The error is set when chips are unsupported, or when the
            // field is non-null and not a RecipientEditTextView.
            if (!chipsEnabled || prioritySendersList != null && !(prioritySendersList instanceof RecipientEditTextView)) {
                // Create a notification that the email address is invalid
                prioritySendersList.setError(getString(R.string.message_compose_error_invalid_email));
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();

        dialog = new Dialog(context);

        // Populate the dialog
        dialog.setContentView(R.layout.add_priority_senders_dialog);
        dialog.setTitle(R.string.add_priority_senders);

        // Set up the validator for this dialog, and assign it to the prioritySenderList.
        RecipientAddressValidator validator = new RecipientAddressValidator();

        prioritySendersList = (MultiAutoCompleteTextView) dialog.findViewById(R.id.prioritySendersList);
        // The text change listener is added only after validation and cursor placement, so those
        // steps do not call afterTextChanged.
        prioritySendersList.setValidator(validator);
        prioritySendersList.performValidation();
        prioritySendersList.setSelection(prioritySendersList.length());
        prioritySendersList.addTextChangedListener(this);

        // Store the original background for the prioritySenderList.
        prioritySendersList.setTag(prioritySendersList.getBackground());

        // The layout view must be a RecipientEditTextView, or this cast throws ClassCastException.
        setupRecipientView((RecipientEditTextView) prioritySendersList);

        // Add the OK and Cancel buttons to the dialog.
        View okButton = dialog.findViewById(R.id.addPrioritySendersButton);
        okButton.setOnClickListener(new AddPrioritySenderOkListener(this));

        View cancelButton =  dialog.findViewById(R.id.cancelPrioritySendersButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // instanceof is already false for null.
        if (chipsAdapter != null && chipsAdapter instanceof ContactsAdapter) {
            ((ContactsAdapter) chipsAdapter).close();
        }
    }

    /**
     * Overridden method that will first set the softkeyboard mode to be SOFT_INPUT_STATE_ALWAYS_VISIBLE
     * every time the dialog is brought up, as well as checks if a priorty sender entry is blank in
     * the dialog box.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Force the soft keyboard to come up immediately
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // If the priorty sender string is blank, disable the Ok button
        if (prioritySendersList.length() == 0) {
            // Disable the ok button since the priority sender string is blank
            dialog.findViewById(R.id.addPrioritySendersButton).setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store the current text of the priority sender list.
        outState.putString("priority_sender_edited_string", prioritySendersList.getText().toString());
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
