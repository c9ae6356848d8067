/*
 * Shows a report passed in the starting intent and lets the user share its file. The extra "title"
 * is shown with underscores turned into spaces, "html" is loaded into the WebView, and the share
 * button sends the parcelable "file_url" together with "share_text". The font is applied last,
 * after the views hold their text.
 */
package reza.com.myclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class HtmlView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_view);
        final Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.html_title)).setText(extras.getString("title").replace("_", " "));
        WebView webView = findViewById(R.id.html_web);
        // The HTML is passed as a string with no base URL, so it is shown as sent, not loaded from
        // the file.
        webView.loadDataWithBaseURL(null, extras.getString("html"), "text/html", "UTF-8", null);
        Button share = findViewById(R.id.html_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/html");
                // The Uri from the intent is attached as the stream, which the extras must hold
                // under "file_url".
                send.putExtra(Intent.EXTRA_STREAM, (Uri) extras.getParcelable("file_url"));
                send.putExtra(Intent.EXTRA_TEXT, extras.getString("share_text"));
                // Without this flag, the receiving app could not read the content Uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getResources().getString(R.string.share)));
            }
        });
        AppUtil.applyFont(this);
    }
}
