/*
 * Displays one image in a dialog created fresh on the top activity each time. A tap cancels the
 * dialog. A long press opens a SingleItemSelectorDialog with a single save entry. Choosing it
 * downloads the image on a new thread into the bitmap field, then sends message 291 to the
 * handler. The handler saves the bitmap and shows a toast with the result.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.torvanex.android.App2;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.ImageUtils;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_image_viewer)
public class ImageViewerDialog extends BaseDialog
{
    public ImageViewerDialog(Context context)
    {
        super(context);
    }

    public static void showImage(String imagePath)
    {
        // The dialog is shown first, then loadImage records the path and starts displaying the
        // image into the bound ImageView.
        ImageViewerDialog dialog = new ImageViewerDialog(ActivityStack.getTopActivity());
        dialog.show();
        dialog.loadImage(imagePath);
    }

    @ViewBinding(layoutId = R.id.img)
    private ImageView imageView;
    private String imagePath;
    /**
     * Written by the download thread and read by the handler once message 291 arrives.
     */
    private Bitmap bitmap = null;

    @Override
    protected void initViews()
    {
        super.initViews();

        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });
        // Returning true consumes the long press, so Android does not also fire the tap listener
        // that cancels the dialog.
        contentView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                final List<String> numbers = new ArrayList<String>();
                numbers.add("保存");
                SingleItemSelectorDialog.showItems("保存图片", numbers, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                    @Override
                    public void accept(SingleItemSelectorDialog selectorDialog, Integer index, String item) {
                        // Index 0 is the only entry. A cancelled selector reports -1, which does
                        // nothing here.
                        if (index == 0 ) {
                            //保存
                            if (!StringUtils.isBlank(imagePath)) {
                                if (ImageUtil.isSdCardMounted()) {
                                    // download off the main thread, then save via the handler
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bitmap = ImageUtil.downloadBitmap(imagePath);
                                            handler.sendEmptyMessage(291);
                                        }
                                    }).start();
                                } else {
                                    // With no SD card the only result is a toast, and the viewer
                                    // stays open.
                                    ToastUtils.showToast("设备没有SD卡！");
                                }
                            } else {
                                // A blank path shows a failure toast and closes the viewer.
                                ToastUtils.showToast("保存失败");
                                ImageViewerDialog.this.cancel();
                            }
                        }
                    }
                });

                return true;
            }
        });
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                case 291:
                    // A null bitmap means the download gave nothing back: a failure toast is shown
                    // and the viewer closes. On success the viewer stays open.
                    if (bitmap != null){
                        ImageUtil.saveBitmap(App2.getInstance(), bitmap);
                        ToastUtils.showToast("保存成功");
                    } else {
                        ToastUtils.showToast("保存失败");
                        ImageViewerDialog.this.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * The path is kept for a later save. The third argument to display is passed as null.
     */
    public void loadImage(String imagePath)
    {
        this.imagePath = imagePath;
        ImageUtils.display(imageView, imagePath, null);

    }
}
