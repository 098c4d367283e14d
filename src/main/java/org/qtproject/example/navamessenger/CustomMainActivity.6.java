/*
 * Queries Android's MediaStore for images and videos on external storage and returns each item as
 * one string with fields joined by semicolons: "path;size;thumbnail" for images, plus ";duration"
 * for videos. The single-item lookups first turn a file name into a content Uri, then look for a
 * stored thumbnail. If none is usable they ask MediaStore to generate one, and as a last resort
 * they write a JPEG into the external cache directory. The list methods load the whole thumbnail
 * table once into two parallel lists, match each media row to it by ID, and return the rows newest
 * first by reversing a query sorted oldest first. The "Cache" methods instead scale a file under
 * the output media directory and write the result into its "cache/" folder, and the Default list
 * variants need the static context field to load thumbnails.
 */
package org.qtproject.example.navamessenger;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.qtproject.qt5.android.bindings.QtActivity;

public class CustomMainActivity extends QtActivity implements SensorEventListener
{
    /**
     * Static handle read only by the Default list methods to reach a content resolver for
     * loadThumbnail; if it is null when they run, the call throws inside their try block and that
     * item's thumbnail field stays empty.
     */
    public static Context context = null;
    /**
     * Returns the country part of the default locale, not the language, e.g. "US" for en_US; a
     * locale without a country gives an empty string.
     */
    public String getLocale() {
        return Locale.getDefault().getCountry();
    }

    // Returns "data;size;thumbnail" for the image, creating a thumbnail if none is usable.
    public String getMediaStoreImage(String fileName) {
        String real_path = "";
        String str = "";
        String data_path="";
        String ID = "";
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
        String[] projection_t = { MediaStore.Images.Thumbnails.DATA };
        File file;
        String thumb_path = "";
        // A null Uri ends the lookup with "", which a caller can tell apart from ";;", returned
        // when the Uri resolves but the query yields no row.
        Uri frontURI = getImageContentUri(fileName);
        if (frontURI == null) {
            return "";
        }

        // The cursor may be null; the branch below checks before reading, and the close at the end
        // runs in both branches.
        Cursor cursor = getContentResolver().query(frontURI, projection, null, null, null);
        boolean flag_t = false;

        if (cursor != null && cursor.moveToFirst()) {
            str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // The numeric _ID ties this image to rows in the thumbnails table through their
            // image_id column, and is also the base of the cache file name below.
            int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            ID = String.valueOf(iid);
            // ID is an int rendered in decimal, so concatenating it yields a plain numeric filter
            // such as "image_id=42".
            Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id=" + ID, null, null);
            if (cursor_thumb != null && cursor_thumb.moveToFirst()) {

                thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                // A thumbnail row counts only if its file exists and is non-empty; a zero-byte
                // file is treated as missing, so the generation steps below run.
                if (!(file = new File(thumb_path)).exists() || file.length() <= 0) {
                    flag_t = false;
                }
                else {
                    flag_t = true;
                }
            }


            if (!flag_t) {

                // The thumbnails table is queried again right after this request, so a row
                // registered by MediaStore during this call is found and its path used.
                Bitmap bmThumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Images.Thumbnails.MINI_KIND, null);

                cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id = " + ID, null, null);
                if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
                    thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                    flag_t = true;
                }

                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }

                // Last resort when MediaStore still has no thumbnail row: decode the full image
                // and centre-crop it to 96x96 with extractThumbnail, then save it as a quality-85
                // JPEG named after the ID, e.g. 42.jpg.
                if (!flag_t) {
                    bmThumbnail = BitmapFactory.decodeFile(data_path);
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 96, 96);

                    File file_t = new File(getExternalCacheDir(), ID + ".jpg");
                    try {

                        FileOutputStream out = new FileOutputStream(file_t);
                        ThumbImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();
                        // Rebuilt from the cache directory plus "/" + ID + ".jpg", which names the
                        // same file as file_t, e.g. ".../cache/42.jpg".
                        thumb_path = getExternalCacheDir().getAbsolutePath() + "/" + ID + ".jpg";
                    } catch (Exception e) {
                        // Any exception while writing, including a null bitmap when the image
                        // cannot be decoded, makes the original image path stand in as its own
                        // thumbnail.
                        thumb_path = data_path;
                    }
                }
            }

            if (cursor_thumb != null) {
                cursor_thumb.close();
            }

            // Example: data "/sdcard/DCIM/a.jpg", size "20480" and thumbnail ".../cache/42.jpg"
            // give "/sdcard/DCIM/a.jpg;20480;.../cache/42.jpg"; size is read as a string straight
            // from the SIZE column.
            real_path = data_path + ";" + str + ";" + thumb_path;
        } else {
            // Keeps the three-field shape with every field empty, so callers can tell "not found
            // in MediaStore" apart from "no Uri".
            real_path = ";;";
        }
        if (cursor != null) {
            cursor.close();
        }

        return real_path;
    }

    /**
     * Builds a preview 384 pixels wide from a file under the output media directory's "image/"
     * folder and writes it as JPEG into its "cache/" folder, returning the new file's absolute
     * path or "" on any failure.
     */
    public String getMediaStoreImageCache(String fileName) {
        // A name without a dot is rejected because the cache name is formed by replacing the
        // extension.
        if(fileName.lastIndexOf(".") == -1) {
            return "";
        }

        File file;
        // Only the text after the last dot is replaced: "photo.large.png" becomes
        // "photo.large.jpg".
        String file_name = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        // The directory string is concatenated directly, so it has to end with a separator for
        // "image/" and "cache/" to form sub-paths.
        String real_file_path_name = getOutputMediaDir() + "image/" + fileName;
        String cache_file_path = getOutputMediaDir() + "cache/";
        try {
            Bitmap bmThumbnail = BitmapFactory.decodeFile(real_file_path_name);
            int H = bmThumbnail.getHeight();
            int W = bmThumbnail.getWidth();
            // The target height keeps the aspect ratio: for a 1000x750 image, 750/1000*384 = 288,
            // giving a 384x288 preview, and the cast truncates any fraction. A missing or
            // undecodable file gives a null bitmap, getHeight throws, and the catch returns "".
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 384,  (int) ((float)H / (float)W * 384));
            file = new File(cache_file_path, file_name);
            // If the "cache/" folder does not exist, FileOutputStream throws and the method
            // returns "".
            FileOutputStream out = new FileOutputStream(file);
            ThumbImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return "";
        }

        return file.getAbsolutePath();
    }

    /**
     * Lists every external image as "path;size;thumbnail", newest first, or returns null when
     * there are none. The thumbnail table is read in full before the image rows are walked.
     */
    public String[] getMediaStoreImages() {
        String real_path = "";
        String str = "";
        String thumb_path = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
        // Images.Media.DATA names the same "_data" column that Thumbnails.DATA reads below, so
        // this projection supplies the thumbnail path.
        String[] projection_t = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA };
        // Sorted by DATE_ADDED ascending; the list is reversed at the end so the newest image
        // comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        // IDList and thumbList are filled in step, so index i in one matches index i in the other;
        // if an image has several thumbnail rows, indexOf below picks the first.
        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Reset for every row so one image's thumbnail never carries over to the next.
                thumb_path = "";
                str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String ID = String.valueOf(iid);
                // The int is boxed and matched by value with equals; this is a linear search
                // through every thumbnail row, done once per image.
                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    File file = new File(thumb_path);
                    // Missing or zero-byte thumbnail files are cleared so the fallback below runs.
                    if(!file.exists() || file.length()<= 0) {
                        thumb_path = "";
                    }
                }

                // Asks MediaStore to generate a thumbnail and then re-queries for its path. If no
                // row appears, the thumbnail field stays empty, because this method never writes a
                // cache file.
                if( thumb_path.equals("") || index == -1 )
                {
                    Bitmap bmThumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    Cursor cursor_tmp = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id = " + ID, null, null);
                    if (cursor_tmp != null && cursor_tmp.moveToFirst()) {
                        thumb_path = cursor_tmp.getString(cursor_tmp.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                    }

                    if (cursor_tmp != null) {
                        cursor_tmp.close();
                    }

                }

                real_path = data_path+";"+str+";"+thumb_path;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        // An empty result is returned as null rather than an empty array, so callers have to check
        // for null.
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Lists every external image as "path;size;thumbnail", newest first, or null when there are
     * none. When no usable stored thumbnail exists, it reuses or creates ID.jpg in the external
     * cache directory, using loadThumbnail on API 29 and later.
     */
    public String[] getMediaStoreImagesDefault() {

        String real_path = "";
        String str = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
        String[] projection_t = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            // The 96x96 request size and the cache directory path are computed once, before the
            // loop, and shared by every row.
            android.util.Size size = new android.util.Size(96, 96);
            String cache_path = getExternalCacheDir().getAbsolutePath();
            do {
                str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int iid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String ID = String.valueOf(iid);
                String thumb_path_in_cache = "";
                String thumb_path = "";

                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    boolean f;
                    // java.nio.file is only available from Android O (API 26), so older devices
                    // use File.exists; unlike getMediaStoreImages, a zero-byte thumbnail file
                    // still counts as present here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path));
                    }

                    if(!f) {
                        thumb_path = "";
                    }
                }

                if( thumb_path.equals("") || index == -1 )
                {
                    // Uses the same ID.jpg naming as the last-resort file in getMediaStoreImage,
                    // so a file written there is reused here without being regenerated.
                    thumb_path_in_cache = cache_path + "/" + ID + ".jpg";
                    boolean f;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path_in_cache).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path_in_cache));
                    }

                    if(f == true) {
                        thumb_path = thumb_path_in_cache;
                    }

                    // loadThumbnail exists from API 29; on older devices with no cached file, the
                    // thumbnail field stays empty.
                    if(!f && Build.VERSION.SDK_INT >= 29) {
                        try {
                            // Content Uri for this row, e.g. appending 42 to the external images
                            // Uri.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, iid);
                            Bitmap bmThumbnail = context.getContentResolver().loadThumbnail(uri, size, null);
                            File file_t = new File(thumb_path_in_cache);
                            FileOutputStream out = new FileOutputStream(file_t);
                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            // The path is recorded only after the stream closes without error, so
                            // any exception leaves the thumbnail field empty.
                            thumb_path = thumb_path_in_cache;
                        }
                        catch (Exception e) {
                            // thumbnail stays empty
                        }
                    }
                }

                // Same three-field format as getMediaStoreImage, e.g.
                // "/sdcard/a.jpg;20480;.../cache/42.jpg".
                real_path = data_path+";"+str+";"+thumb_path;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Returns only the file paths of all external images, newest first, with no size or thumbnail
     * and no per-row work; returns null when there are none.
     */
    public String[] getMediaStoreImagesQuick() {
        List<String> fileList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                fileList.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            } while (cursor.moveToNext());
        }

        String resultArray[];
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        // The cursor is closed after the array is built; the list already holds every path, so the
        // order of these steps does not affect the result.
        if (cursor != null) {
            cursor.close();
        }

        return (resultArray);
    }

    // Returns "data;size;thumbnail;duration" for the video, creating a thumbnail if none is usable.
    public String getMediaStoreMovie(String fileName) {

        // Returns "path;size;thumbnail;duration" for one video, with the same thumbnail steps as
        // getMediaStoreImage but read from the video tables.
        String real_path = "";
        String str = "";
        String dur = "";
        String data_path="";
        String ID = "";
        Cursor cursor;
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.DATA };
        File file;
        String thumb_path = "";
        // A null Uri returns "" directly, since the return sits inside the try. If getting the Uri
        // or querying it throws, the catch queries the video table for a DATA value equal to
        // fileName instead, passing the name as a bound argument.
        try {
            Uri frontURI = getVideoContentUri(fileName);
            if(frontURI == null)
                return "";

            cursor  = getContentResolver().query(frontURI, projection, null, null, null);
        } catch (Exception e) {
            cursor  = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA+"=?", new String[]{fileName}, null);
        }
        boolean flag_t = false;
        if (cursor != null && cursor.moveToFirst()) {
            data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // A missing duration becomes "0", so the fourth field is never empty.
            if( dur == null || dur.equals("") ) {
                dur = "0";
            }
            int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            ID = String.valueOf(iid);
            // The decimal ID forms a numeric filter on the video_id column, e.g. "video_id=7".
            Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id=" + ID, null, null);
            if (cursor_thumb != null && cursor_thumb.moveToFirst()) {

                thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                // As with images, a thumbnail file counts only if it exists and is non-empty.
                if (!(file = new File(thumb_path)).exists() || file.length() <= 0) {
                    flag_t = false;
                }
                else {
                    flag_t = true;
                }
            }


            if (!flag_t) {

                Bitmap bmThumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Video.Thumbnails.MINI_KIND, null);

                // Re-queries right after the generation request so a newly registered thumbnail
                // row is picked up.
                cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id = " + ID, null, null);
                if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
                    thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    flag_t = true;
                }

                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }

                if (!flag_t) {
                    // Last resort: take a MINI_KIND frame from the video file itself. If that
                    // returns null, compress throws and the thumbnail field becomes "", whereas
                    // images fall back to their own path.
                    bmThumbnail = ThumbnailUtils.createVideoThumbnail(data_path, MediaStore.Video.Thumbnails.MINI_KIND);

                    File file_t = new File(getExternalCacheDir(), ID + ".jpg");
                    try {

                        FileOutputStream out = new FileOutputStream(file_t);
                        bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();

                        // Same cache naming as for images, ID + ".jpg"; an image and a video with
                        // the same ID would map to the same cache file.
                        thumb_path = getExternalCacheDir().getAbsolutePath() + "/" + ID + ".jpg";
                    } catch (Exception e) {
                        thumb_path = "";
                    }
                }
            }

            if (cursor_thumb != null) {
                cursor_thumb.close();
            }

            // Example: "/sdcard/v.mp4;1048576;.../cache/7.jpg;15000", with duration copied as text
            // from the DURATION column.
            real_path = data_path + ";" + str + ";" + thumb_path+";"+dur;
        } else {
            // Four empty fields, matching the shape of a found video.
            real_path = ";;;";
        }
        if (cursor != null) {
            cursor.close();
        }

        return real_path;
    }

    /**
     * Lists every external video as "path;size;thumbnail;duration", newest first, using the
     * preloaded thumbnail table and a MediaStore generation request as its only fallback.
     */
    public String[] getMediaStoreMovies() {

        String real_path = "";
        String str = "";
        String dur = "";
        String thumb_path = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                thumb_path = "";
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                if( dur == null || dur.equals("") ) {
                    dur = "0";
                }
                int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String ID = String.valueOf(iid);
                // Matches by video ID with a linear search; the first matching thumbnail row wins.
                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    File file = new File(thumb_path);
                    // Missing or zero-byte thumbnail files are cleared so the generation request
                    // below runs.
                    if(!file.exists() || file.length()<= 0) {
                        thumb_path = "";
                    }
                }

                // If the re-query finds no row, the thumbnail field stays empty, because no cache
                // file is written here.
                if( thumb_path.equals("") || index == -1 )
                {
                    Bitmap bmThumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    Cursor cursor_tmp = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id = " + ID, null, null);
                    if (cursor_tmp != null && cursor_tmp.moveToFirst()) {
                        thumb_path = cursor_tmp.getString(cursor_tmp.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    }

                    if (cursor_tmp != null) {
                        cursor_tmp.close();
                    }

                }

                real_path = data_path + ";" + str + ";" + thumb_path + ";" + dur;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        // Unlike the other list methods, this one returns an empty array, not null, when there are
        // no videos.
        Collections.reverse(fileList);
        resultArray = fileList.toArray(new String[fileList.size()]);

        return (resultArray);
    }

    /**
     * Lists every external video as "path;size;thumbnail;duration", newest first, or null when
     * there are none. It follows the same cache-then-loadThumbnail steps as
     * getMediaStoreImagesDefault, logging counts and each row to logcat.
     */
    public String[] getMediaStoreMoviesDefault() {

        String real_path;
        String str;
        String dur;
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        // Logs how many thumbnail rows were loaded, under the "NavaMessenger" tag.
        Log.d("NavaMessenger", String.valueOf(thumbList.size()));
        if (cursor != null && cursor.moveToFirst()) {
            android.util.Size size = new android.util.Size(96, 96);
            String cache_path = getExternalCacheDir().getAbsolutePath();
            do {
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Logs the raw values before the duration default is applied, so a missing
                // duration shows here as null.
                Log.d("NavaMessenger", "VDIEO_FILES: "+data_path+", "+str+", "+dur);
                if( dur == null || dur.equals("") ) {
                    dur = "0";
                }
                int iid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String ID = String.valueOf(iid);
                String thumb_path_in_cache = "";
                String thumb_path = "";

                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    boolean f;
                    // Existence check only, as in the image variant; a zero-byte thumbnail file is
                    // accepted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path));
                    }

                    if(!f) {
                        thumb_path = "";
                    }
                }

                if( thumb_path.equals("") || index == -1 )
                {
                    // Cache name ID.jpg, shared with getMediaStoreMovie's fallback, so a file
                    // written there is reused here.
                    thumb_path_in_cache = cache_path + "/" + ID + ".jpg";
                    boolean f;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path_in_cache).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path_in_cache));
                    }

                    if(f == true) {
                        thumb_path = thumb_path_in_cache;
                    }

                    // Generation runs only on API 29 and later with no cached file; otherwise an
                    // item without a stored thumbnail gets an empty field.
                    if(!f && Build.VERSION.SDK_INT >= 29) {
                        try {
                            // Builds the video's own content Uri from its ID so loadThumbnail can
                            // read a frame for it.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, iid);
                            Bitmap bmThumbnail = context.getContentResolver().loadThumbnail(uri, size, null);
                            File file_t = new File(thumb_path_in_cache);
                            FileOutputStream out = new FileOutputStream(file_t);
                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            // Set only after a successful write and close; any exception,
                            // including a null context, leaves the field empty.
                            thumb_path = thumb_path_in_cache;
                        }
                        catch (Exception e) {
                            // thumbnail stays empty
                        }
                    }
                }

                // Same four-field format as getMediaStoreMovie, e.g.
                // "/sdcard/v.mp4;1048576;.../cache/7.jpg;15000".
                real_path = data_path+";"+str+";"+thumb_path+";"+dur;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        Log.d("NavaMessenger", "VDIEO_FILES Finished: " + String.valueOf(fileList.size()));
        String resultArray[];
        // No videos give null rather than an empty array, matching the image list methods but not
        // getMediaStoreMovies.
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            Log.d("NavaMessenger", "VDIEO_FILES_list_size: " + String.valueOf(fileList.size()));
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Takes a MINI_KIND frame from a file under the output media directory's "video/" folder and
     * writes it as a quality-85 JPEG into "cache/", returning the file's absolute path or "" on
     * any failure, including a null frame.
     */
    public String getMediaStoreVideoCache(String fileName) {
        if(fileName.lastIndexOf(".") == -1) {
            return "";
        }

        File file;
        // "clip.mp4" becomes "clip.jpg"; an image and a video with the same base name write to the
        // same cache file, so the later call overwrites the earlier one.
        String file_name = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        String real_file_path_name = getOutputMediaDir() + "video/" + fileName;
        String cache_file_path = getOutputMediaDir() + "cache/";
        try {
            // If the file is missing or no frame can be read, the bitmap is null, compress throws,
            // and the catch returns "".
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(real_file_path_name, MediaStore.Video.Thumbnails.MINI_KIND);
            file = new File(cache_file_path, file_name);
            FileOutputStream out = new FileOutputStream(file);
            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return "";
        }

        return file.getAbsolutePath();
    }

}
