/*
 * Dialog contract with cancel and dismiss, three short button identifiers, and nested callback
 * interfaces for cancel, dismiss and click, each handed the dialog that raised the event.
 */
package com.lanrilor.ui.widget;

public abstract interface AWDialogInterface
{
    /**
     * Numbering is neutral 0, positive 1, negative 2, which differs from the declaration order.
     */
    public static final short NEUTRAL_BUTTON = 0;
    public static final short NEGATIVE_BUTTON = 2;
    public static final short POSITIVE_BUTTON = 1;

    abstract void cancel();

    abstract void dismiss();

    public interface OnCancelListener
    {

        public abstract void onCancel(AWDialogInterface awDialogInterface);
    }

    public interface OnDismissListener
    {
        public abstract void onDismiss(AWDialogInterface awDialogInterface);
    }

    public interface OnClickListener
    {

        public abstract void onClick(AWDialogInterface awDialogInterface, int i);
    }
}
