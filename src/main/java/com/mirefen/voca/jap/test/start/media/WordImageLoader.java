package com.mirefen.voca.jap.test.start.media;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import b.d.a.e_2;
import b.d.a.t;
import b.d.a.x;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class WordImageLoader {

    /**
     * A null or blank URL only clears the layout. Otherwise the layout is cleared before adding
     * image, so the view is never attached twice.
     */
    public static void showImage(final Activity ctx, final WordBean word, final LinearLayout imageLayout, final ImageView image){
        if(word.getImage_url() == null || "".equals(word.getImage_url().trim())){
            imageLayout.removeAllViews();
        }else{
            imageLayout.removeAllViews();
            imageLayout.addView(image);

            loadImage(ctx,word,image);
        }
    }

    public static void loadButtonImage(final Activity ctx, final WordBean word, final ImageButton image){
        //http 일때.
        if(word.getImage_url().contains("http://") || word.getImage_url().contains("https://")){
            try{
                // Radius 15 and margin 5 are in bitmap pixels; the same pair is used in every
                // branch of this class.
                final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                x request=t.o(ctx).j(word.getImage_url());

                request.f(transform);
                request.d(image, new e_2() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }
                });
            }catch(Exception ignore){

            }
        }else if(word.getImage_url().contains("gs://")){
            try{
                FirebaseStorage storage=FirebaseStorage.getInstance();
                StorageReference imgRef=storage.getReferenceFromUrl(word.getImage_url());

                // The download URL arrives asynchronously; the image is requested only in the
                // success callback.
                imgRef.getDownloadUrl()
                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                                final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                                x request=t.o(ctx).j(downloadUrl.toString());

                                request.f(transform);
                                request.d(image, new e_2() {
                                    @Override
                                    public void a() {

                                    }

                                    @Override
                                    public void b() {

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
     * Same scheme handling as loadButtonImage, but targets an ImageView and does nothing when the
     * URL is null.
     */
    public static void loadImage(final Activity ctx, final WordBean word, final ImageView image){
        if(word.getImage_url() != null){

            //http 일때.
            if(word.getImage_url().contains("http://") || word.getImage_url().contains("https://")){
                try{
                    final RoundedCornersTransform transform=new RoundedCornersTransform(15,5);
                    x request=t.o(ctx).j(word.getImage_url());

                    request.f(transform);
                    request.d(image, new e_2() {
                        @Override
                        public void a() {

                        }

                        @Override
                        public void b() {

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
                                    x request=t.o(ctx).j(downloadUrl.toString());

                                    request.f(transform);
                                    request.d(image, new e_2() {
                                        @Override
                                        public void a() {

                                        }

                                        @Override
                                        public void b() {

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
     * Hiding only clears the layout; showing goes through showImage, including its blank-URL
     * check.
     */
    public static void toggleImage(final Activity ctx, final WordBean word, final LinearLayout imageLayout, final ImageView image, final boolean show){
        if(show){
            showImage(ctx,word,imageLayout,image);
        }else{
            imageLayout.removeAllViews();
        }
    }
}
