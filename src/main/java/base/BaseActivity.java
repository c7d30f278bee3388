/*
 * Fixes the setup order: onCreate sets the subclass's layout, then passes the content frame to
 * onBindView, so the layout's views can already be found there.
 */
package base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: subclasses give the layout ID and bind their views in onBindView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public void onBindView(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onBindView(findViewById(android.R.id.content));
    }
}
