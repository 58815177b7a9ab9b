/*
 * Sign-in screen of the Facebook and Google sign-in stand-ins (no sign-in service runs here).
 * The user types an account id: "Sign in" returns RESULT_OK with EXTRA_ID, or with EXTRA_ERROR
 * when no id was typed; "Cancel" and back return RESULT_CANCELED with no data.
 */
package stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInActivity extends Activity {

    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_PROVIDER) + " sign-in");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edtId = new EditText(this);
        edtId.setId(android.R.id.edit);
        edtId.setHint("account id");
        Button btnSignIn = new Button(this);
        btnSignIn.setId(android.R.id.button1);
        btnSignIn.setText("Sign in");
        Button btnCancel = new Button(this);
        btnCancel.setId(android.R.id.button2);
        btnCancel.setText("Cancel");
        layout.addView(edtId);
        layout.addView(btnSignIn);
        layout.addView(btnCancel);
        setContentView(layout);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = edtId.getText().toString().trim();
                Intent data = TextUtils.isEmpty(id) ? new Intent().putExtra(EXTRA_ERROR, "no account id")
                        : new Intent().putExtra(EXTRA_ID, id);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static Intent intent(Activity activity, String provider) {
        return new Intent(activity, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }
}
