package reza.com.myclass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    // Every screen reads AppUtil.language to pick its font and wording.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.language = getResources().getConfiguration().locale.getLanguage();
    }
}
