package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mirefen.voca.jap.test.start.network.ServerBase;

/** Stand-in for a Firebase Storage reference (see FirebaseStorage). */
public class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    /** The object's address on the replacement server (ServerBase), already known, so the task is complete. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(ServerBase.of(url)));
    }
}
