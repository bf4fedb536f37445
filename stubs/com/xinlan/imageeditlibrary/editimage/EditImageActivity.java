// Stand-in for the image edit library's editor (com.xinlan.imageeditlibrary, not served): shows the
// picture with three actions. "旋转" turns it by 90 degrees; "完成" returns RESULT_OK with file_path
// (the source), extra_output (where the edited picture was written, JPEG) and image_is_edit (whether
// it was turned); "重选" returns RESULT_OK with is_show=true so the caller picks another picture.
// start (short name C1) opens it for a result. It must be declared in the manifest.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path", EXTRA_OUTPUT = "extra_output", IMAGE_IS_EDIT = "image_is_edit", IS_SHOW = "is_show";
    private String filePath, outputPath;
    private Bitmap bitmap;
    private int rotation;
    private ImageView imageView;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    public static void C1(Activity context, String editImagePath, String outputPath, int requestCode) {
        start(context, editImagePath, outputPath, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button("重选", v -> finishWith(false, true)));
        bar.addView(button("旋转", v -> rotate()));
        bar.addView(button("完成", v -> save()));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, android.view.View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    private void rotate() {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        rotation = (rotation + 90) % 360;
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        boolean edited = rotation != 0 && bitmap != null && outputPath != null;
        if (edited) {
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        finishWith(edited, false);
    }

    private void finishWith(boolean edited, boolean pickAgain) {
        Intent data = new Intent();
        data.putExtra(FILE_PATH, filePath);
        data.putExtra(EXTRA_OUTPUT, outputPath);
        data.putExtra(IMAGE_IS_EDIT, edited);
        data.putExtra(IS_SHOW, pickAgain);
        setResult(RESULT_OK, data);
        finish();
    }
}
