/*
 * Supplies a grid with one colored square view per palette color. The constructor reads twelve
 * color strings from resources, parses them in row-major order into colorList, and reads the
 * square's side length. getView then paints each square from that list by position.
 * selectedPosition holds the chosen index: it starts at the position WeMapColors.Blue reports and
 * changes only through setSelected or direct writes to the public field.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import edu.umich.imlc.wemap.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends BaseAdapter {
    private List<Integer> colorList = new ArrayList<Integer>();
    private Context context;
    /**
     * Side length of each square, in the units stored in the integer resource, used for both width
     * and height in getView.
     */
    int colorGridColumnWidth;
    public int selectedPosition = WeMapColors.Blue.getListPosition(); //initialize default color

    int[] colorSquares = {
            R.drawable.weapp_black_square,
            R.drawable.weapp_violet_square,
            R.drawable.weapp_pink_square,
            R.drawable.weapp_lblue_square,
            R.drawable.weapp_blue_square,
            R.drawable.weapp_green_square,
            R.drawable.weapp_yellow_square,
            R.drawable.weapp_orange_square,
            R.drawable.weapp_lred_square,
            R.drawable.weapp_red_square,
            R.drawable.weapp_brown_square,
            R.drawable.weapp_gray_square
    };

    public ColorPickerAdapter(Context ctx) {
        context = ctx;
        colorGridColumnWidth = context.getResources().getInteger(R.integer.colorGridColumnWidth);

        String black = context.getResources().getString(R.color.wemap_black);
        String violet = context.getResources().getString(R.color.wemap_violet);
        String pink = context.getResources().getString(R.color.wemap_pink);
        String lBlue = context.getResources().getString(R.color.wemap_lightblue);
        String blue = context.getResources().getString(R.color.wemap_blue);
        String green = context.getResources().getString(R.color.wemap_green);
        String yellow = context.getResources().getString(R.color.wemap_yellow);
        String orange = context.getResources().getString(R.color.wemap_orange);
        String lRed = context.getResources().getString(R.color.wemap_lightred);
        String red = context.getResources().getString(R.color.wemap_red);
        String brown = context.getResources().getString(R.color.wemap_brown);
        String grey = context.getResources().getString(R.color.wemap_gray);

        // Three rows of four, flattened row by row below, so list index = row * 4 + column: black
        // is 0, blue is 4 (row 1, column 0) and gray is 11.
        String colors[][] = {
                {black, violet, pink, lBlue},
                {blue, green, yellow, orange},
                {lRed, red, brown, grey}
        };

        // Reassigned so the list holds only the twelve parsed colors, in grid order.
        colorList = new ArrayList<Integer>();

        for (int i = 0; i < colors.length; i++) {
            for (int j = 0; j < colors[i].length; j++) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on any other string, which would fail the constructor.
                int color = Color.parseColor(colors[i][j]);
                colorList.add(color);
            }
        }
    }

    @Override
    public int getCount() {
        // Always twelve, one per parsed resource color.
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view already has its size set, so only a new one gets layout params; color
        // and id are reset for both because a recycled square may come from another position.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setBackgroundColor(colorList.get(position));
        // The view id equals its list position, so a click handler can recover the color index
        // from the view.
        imageView.setId(position);
        return imageView;
    }

    public void setSelected(int selectedPosition_) {
        selectedPosition = selectedPosition_;
    }

}
