/*
 * Dials the student's stored phone number directly with ACTION_CALL after asking the adapter to
 * request call permission.
 */
package reza.com.myclass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class CallPhoneListener implements View.OnClickListener {
    private final ChangePhoneClickListener changePhoneListener;

    CallPhoneListener(ChangePhoneClickListener changePhoneClickListener) {
        this.changePhoneListener=changePhoneClickListener;
    }

    @Override
    public void onClick(View view) {
        changePhoneListener.longClickListener.adapter.requestCallPermission();
        // If starting the call throws, for instance a SecurityException when the call permission
        // is not granted, a long toast is shown instead of a crash.
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + changePhoneListener.longClickListener.student.phone));
            changePhoneListener.longClickListener.adapter.context.startActivity(callIntent);
        } catch (Exception testCall) {
            Toast.makeText(changePhoneListener.longClickListener.adapter.context, "برای تماس باید اجازه دسترسی را به برنامه بدهید", Toast.LENGTH_LONG).show();
        }
    }
}
