// Stand-in for the contacts app's photo cache (not in this tree): the email app creates it as the
// "contactPhotos" system service and loads it; this stand-in caches no photos.
package com.lanrilor.contacts;

import android.content.Context;

public class ContactPhotoManager {

    public static ContactPhotoManager create(Context context) {
        return new ContactPhotoManager();
    }

    public void load() {
    }
}
