/*
 * Lists face images by asset file name. Each row decodes a PNG from the app assets under face/png/
 * and shows the name as text. Rows reuse their views through a FaceHolder kept in the view tag,
 * and getItem returns the name at that position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgNames;
    /**
     * Holds the image and text views of one row so that recycled rows skip the findViewById
     * lookups.
     */
    class FaceHolder{
        ImageView faceImage;
        TextView faceText;
    }
    public FaceAdapter(List<String> imgNames, Context context) {
        this.imgNames = imgNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgNames.size();
    }

    @Override
    public Object getItem(int position) {
        return imgNames.get(position);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceHolder holder;
        View view;
        if (convertView == null) {
            holder = new FaceHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.face_image, null);
           holder.faceImage =(ImageView) view.findViewById(R.id.face_img);
            holder.faceText = (TextView) view.findViewById(R.id.face_text);
            view.setTag(holder);
        } else {
            holder = (FaceHolder) convertView.getTag();
            view = convertView;
        }
        // The bitmap is decoded from assets on every bind and is not cached; try-with-resources
        // closes the stream whether decoding succeeds or not. Example: the name a.png opens
        // face/png/a.png. On an IOException the stack trace is printed and the label below is
        // still set.
        try (InputStream in = context.getAssets().open("face/png/" + imgNames.get(position))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            holder.faceImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The label is the same string that was used as the asset file name.
        holder.faceText.setText(imgNames.get(position));
        return view;
    }
}
