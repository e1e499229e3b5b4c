/*
 * Adapts file rows from a cursor into list items showing a shortened file name and a colored type
 * button. The constructor reads corner radius and border thickness as whole pixels, then bindView
 * fills the name from column 1 and styles the button with a rounded, bordered background in the
 * app label color. newView inflates the item layout and binds it immediately.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import edu.umich.imlc.wecollabrify.ui.Fonts;
import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyButtonBackground;
import edu.umich.imlc.wemap.R;

import java.util.Arrays;

public class FileListAdapter extends CursorAdapter {


    private LayoutInflater mInflater;
    private Context context;

    private int borderCornerRadius;
    private int borderEdgeThickness;
    private float[] cornerRadii;

    public FileListAdapter(Context c, Cursor cursor, int flags, Globals gv_) {
        super(c, cursor, flags);
        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources r = c.getResources();
        // getDimension already returns pixels.
        borderCornerRadius = (int) r.getDimension(R.dimen.filelistroundedButtonCornerRadius);
        borderEdgeThickness = (int) r.getDimension(R.dimen.filelistroundedButtonBorderThickness);

        cornerRadii = new float[8];
        // Eight values, one x and y radius per corner, all set to the same corner radius.
        Arrays.fill(cornerRadii, borderCornerRadius);

    }


    /**
     * Bind the cursor's current row to the list item view
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView fileNameTV = (TextView) view.findViewById(R.id.filelist_title);
        String[] columns = cursor.getColumnNames();
        Log.v("FileListAdapter", columns[0] + "");
        // Column 1 of the cursor must hold the file name; the text is passed through
        // Utils.trimText with a limit of 40.
        fileNameTV.setText(Utils.trimText(cursor.getString(1), 40));

        // The label is fixed, so every row shows the same type and MyDeskFileTypes.get must return
        // an entry for it.
        String fileType = "WeMap";
        Button fileTypeButton = (Button) view.findViewById(R.id.filelist_type);
        fileTypeButton.setText(fileType);
        fileTypeButton.setTypeface(Fonts.ChalkboardSE(context), Typeface.BOLD);
        WeCollabrifyButtonBackground background = new WeCollabrifyButtonBackground(context, MyDeskFileTypes.get(fileType).getAppLabelColor(context), false);
        // 201 out of 255 is about 79 percent opaque.
        background.setAlpha(201); // about 80% opacity
        background.setBorderColor(Color.BLACK);
        background.setCornerRadius(borderCornerRadius);
        background.setBorderThickness(borderEdgeThickness);

        // setBackground exists only from API 16 onward, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fileTypeButton.setBackground(background.getDrawable());
        } else {
            fileTypeButton.setBackgroundDrawable(background.getDrawable());
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup vgroup) {
        View view = mInflater.inflate(R.layout.minilauncher_file_list_item_two, null);
        bindView(view, context, cursor);
        return view;
    }
}
