package com.mirefen.voca.jap.test.start.media;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.network.ServerBase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class WordImageLoader {

    public static void showImage(final Activity ctx, final WordBean word, final LinearLayout imageLayout, final ImageView image){
        // A blank or whitespace-only URL counts as no image and simply empties the layout.
        if(word.getImage_url() == null || "".equals(word.getImage_url().trim())){
            imageLayout.removeAllViews();
        }else{
            // The layout is cleared before the image is added, so the image view ends up as its
            // only child.
            imageLayout.removeAllViews();
            imageLayout.addView(image);

            loadImage(ctx,word,image);
        }
    }

    public static void loadButtonImage(final Activity ctx, final WordBean word, final ImageButton image){
        // As in loadImage, a null URL loads nothing.
        if(word.getImage_url() == null) return;
        //http 일때.
        if(word.getImage_url().contains("http://") || word.getImage_url().contains("https://")){
            try{
                // The same radius and margin give the same transform key in both loaders, so
                // Picasso can reuse a cached result for the same URL.
                final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                RequestCreator request=Picasso.with(ctx).load(ServerBase.of(word.getImage_url()));

                request.transform(transform);
                // Picasso loads asynchronously; the empty callback means neither success nor
                // failure changes anything else.
                request.into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }catch(Exception ignore){

            }
        }else if(word.getImage_url().contains("gs://")){
            try{
                FirebaseStorage storage=FirebaseStorage.getInstance();
                StorageReference imgRef=storage.getReferenceFromUrl(word.getImage_url());

                // The download URL arrives later through the listener, after this method has
                // returned, and the Picasso request is only built then.
                imgRef.getDownloadUrl()
                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                                final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                                RequestCreator request=Picasso.with(ctx).load(downloadUrl.toString());

                                request.transform(transform);
                                request.into(image, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                            }
                        });
            }catch(Exception ignore){

            }
        }
    }

    /**
     * Same scheme handling as loadButtonImage, but targets an ImageView. Both do nothing when the
     * URL is null.
     */
    public static void loadImage(final Activity ctx, final WordBean word, final ImageView image){
        if(word.getImage_url() != null){

            //http 일때.
            if(word.getImage_url().contains("http://") || word.getImage_url().contains("https://")){
                try{
                    final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                    RequestCreator request=Picasso.with(ctx).load(ServerBase.of(word.getImage_url()));

                    request.transform(transform);
                    request.into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }catch(Exception ignore){

                }
            }else if(word.getImage_url().contains("gs://")){
                try{
                    FirebaseStorage storage=FirebaseStorage.getInstance();
                    StorageReference imgRef=storage.getReferenceFromUrl(word.getImage_url());

                    imgRef.getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUrl) {
                                    final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                                    RequestCreator request=Picasso.with(ctx).load(downloadUrl.toString());

                                    request.transform(transform);
                                    request.into(image, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                }
                            });
                }catch(Exception ignore){

                }
            }
        }
    }


    /**
     * Hiding removes the image view from the layout but leaves any in-flight load running.
     */
    public static void toggleImage(final Activity ctx, final WordBean word, final LinearLayout imageLayout, final ImageView image, final boolean show){
        if(show){
            showImage(ctx,word,imageLayout,image);
        }else{
            imageLayout.removeAllViews();
        }
    }
}
