// Stand-in for leanback's android.support.v17.leanback.app.ErrorSupportFragment (not served): a plain
// fragment showing a title, an image, a message and one button.
package android.support.v17.leanback.app;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorSupportFragment extends Fragment {
    private CharSequence title;
    private CharSequence message;
    private Drawable drawable;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private boolean translucent;

    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    private Button button;
    private View root;

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public CharSequence getTitle() { return title; }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) messageView.setText(message);
    }

    public CharSequence getMessage() { return message; }

    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (imageView != null) imageView.setImageDrawable(drawable);
    }

    public void setDefaultBackground(boolean translucent) {
        this.translucent = translucent;
        if (root != null) root.setBackgroundColor(translucent ? 0xCC000000 : Color.BLACK);
    }

    public void setButtonText(String text) {
        buttonText = text;
        if (button != null) button.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
        if (button != null) button.setOnClickListener(listener);
    }

    public View getTitleView() { return titleView; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        titleView = new TextView(getContext());
        imageView = new ImageView(getContext());
        messageView = new TextView(getContext());
        button = new Button(getContext());
        layout.addView(titleView);
        layout.addView(imageView);
        layout.addView(messageView);
        // All four views stay visible even when empty; leanback hides the message and the button
        // when their text is empty, and the image when there is no drawable.
        layout.addView(button);
        root = layout;
        setTitle(title);
        setMessage(message);
        setImageDrawable(drawable);
        setButtonText(buttonText);
        setButtonClickListener(buttonClickListener);
        setDefaultBackground(translucent);
        return layout;
    }
}
