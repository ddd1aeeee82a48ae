/*
 * Wraps S3 file transfer for one attachment type. The constructor starts a background request for
 * bucket settings; its result builds the Cognito credentials and the S3 client on the main thread,
 * and a ConfigReceivedEvent announces that the attempt has ended. Each upload entry point stores
 * the file and type in fields, then runs a task that asks the server for an object key. If the
 * client and key are ready, that task hands the file to TransferUtility and reports through
 * FileUploadSuccessEvent or FileUploadFailedEvent on the EventBus. Downloads go either through
 * TransferUtility from the same bucket or through the system DownloadManager by URL.
 */
package com.milevel.camu.mycamuapp.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.ConfigReceivedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadFailedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.AWSConfig;
import com.milevel.camu.mycamuapp.models.DownloadResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSFileServices {

    /**
     * Built in GetAWSConfiguration.onPostExecute; it and s3Client stay null until the config
     * request succeeds, and both remain null if it fails.
     */
    private CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider;
    private AWSConfig config;
    private AmazonS3Client s3Client;
    private Context context;
    /**
     * file, attchTyp and attDur are read by InitializeUpload when it runs rather than passed to
     * it, so another upload call on the same instance before a task runs changes what that task
     * sends.
     */
    private File file;
    private String attchTyp;
    private String attDur;
    /**
     * Set only by uploadFile(Intent) and read only by getFilePath.
     */
    private  Intent fileIntent;

    /**
     * Starts the config fetch without waiting for it; getConfig and downloadFile depend on its
     * result, and ConfigReceivedEvent is posted whether the fetch succeeded or not.
     */
    public AWSFileServices(String attchTyp, Context context) {
        this.attchTyp = attchTyp;
        this.context = context;
        setAWSConfigs();

    }

    private void setAWSConfigs(){
        GetAWSConfiguration getAWSConfiguration = new GetAWSConfiguration();
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        getAWSConfiguration.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*User selected image from gallery*/
    public String getFilePath() {

        // Resolves the URI stored by uploadFile(Intent) through the MediaStore DATA column;
        // returns null when the resolver gives no cursor, and finally closes the cursor even if
        // reading throws.
        String selectedImagePath = null;
        Uri uri = fileIntent.getData();
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(projection[0]);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return selectedImagePath;
    }


    /**
     * Uploads the file as given, without compression; this is the only overload that sets attDur,
     * which ends up in FileUploadSuccessEvent, while the others leave it at its previous value,
     * null on a new instance.
     */
    public void uploadFile(File file, String attchTyp, String attDur) {
        this.file = file;
        this.attchTyp = attchTyp;
        this.attDur = attDur;
        InitializeUpload initializeUpload = new InitializeUpload();
        initializeUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A content URI from getData is resolved with FileUtilities.getPath; without one, the extras
     * are handed to getPathForCameraImage.
     */
    public void uploadFile(Intent data, String attchTyp) {
        if (data != null) {
            this.fileIntent = data;
        }
        this.attchTyp = attchTyp;

        String path = null;
        if (data.getData() != null) {
            path = FileUtilities.getPath(context, data.getData());
        } else if (data.getExtras() != null) {
            path = FileUtilities.getPathForCameraImage(data.getExtras());
        }

        // If neither source gives a path, path is null and new File(null) throws
        // NullPointerException, so no upload task starts and no event is posted.
        file = new File(path);

        InitializeUpload initializeUpload = new InitializeUpload();
        initializeUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Replaces the file with FileUtilities.compressFile's result before uploading; a null file
     * does nothing and a compression exception is only printed, so neither case posts a failure
     * event.
     */
    public void compressAndUploadFile(Context context, File file, String attchTyp) {

        this.attchTyp = attchTyp;
        try {
            if (file != null) {
                File compressedImageFile = FileUtilities.compressFile(context, file);
                this.file = compressedImageFile;
                InitializeUpload initializeUpload = new InitializeUpload();
                initializeUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the object whose key is fileName into the group chat directory under the same
     * name, using s3Client and config from a finished config fetch. A key with slashes needs its
     * subdirectories to exist, because createNewFile throws when the parent is missing and the
     * catch then skips the download.
     */
    public void downloadFile(String fileName) {

        try {
            TransferUtility transferUtility;
            File root = FileUtilities.getOrCreateAppDirectoryForGroupChat(context);
            File myDir = new File(root.getAbsolutePath() + "/" + fileName);
            myDir.createNewFile();
            transferUtility = new TransferUtility(s3Client, context);
            TransferObserver transferObserver = transferUtility.download(
                    config.getBucketName(),
                    fileName,
                    myDir);
            // Progress and completion are not passed back to the caller; only the listener below
            // sees them.
            transferObserverListener(transferObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a full URL rather than a bucket key and enqueues it with the system DownloadManager,
     * returning the adapter position with the request id so a list row can be matched to the
     * download. The id stays -1 when the service is unavailable or any step throws.
     */
    public DownloadResponse downloadFileWithDownloader(String fileName, int adapterPosition) {

        DownloadResponse downloadResponse = new DownloadResponse();
        long downloadREf = -1;
        try {
            File root = FileUtilities.getOrCreateAppDirectoryForGroupChat(context);
            String name = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileName));
            request.addRequestHeader("Referer", myCamuApp.getUrlServer());
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalPublicDir(context.getPackageName() + "/Groupchats", name);
            // Set before enqueue, so this path is returned even when no download was queued.
            downloadResponse.setLocalPath(root.getAbsolutePath() + "/" + name);
            DownloadManager dm = (DownloadManager) myCamuApp.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                downloadREf = dm.enqueue(request);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        downloadResponse.setAdapterPosition(adapterPosition);
        downloadResponse.setDownloadREfID(downloadREf);
        return downloadResponse;
    }

    /**
     * State changes are ignored and progress is kept only in a local variable, so errors are the
     * only thing this listener records, in the log.
     */
    public void transferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                if (current > 0)
                    current = current / total;
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("error", "error");
            }
        });
    }

    /**
     * doInBackground returns 1 on success, and 0 on a non-OK response or any exception, including
     * a reply that lacks output, data or config.
     */
    private class GetAWSConfiguration extends AsyncTask<String, Integer, Integer> {

        Constants constants = new Constants();

        @Override
        protected Integer doInBackground(String... params) {

            try {
                // The body is built by concatenation with single quotes, which org.json accepts; a
                // type containing a quote makes the parse throw, and the task returns 0.
                JSONObject postJson = new JSONObject("{'attachmentFor':'" + attchTyp + "'}");

                HttpRequest httpRequest = HttpRequest
                        .post(constants.getURL_POST_GET_AWSCONFIGURATION())
                        .contentType("application/json")
                        .header("token", "YOUR_API_TOKEN")
                        .send(postJson.toString());

                if (httpRequest.ok()) {
                    Gson gson = new Gson();
                    String responseJSON = httpRequest.body();
                    AWSConfigWrapper wrapper = gson.fromJson(responseJSON, AWSConfigWrapper.class);
                    // Gson maps the reply through AWSConfigWrapper, AWSOutput and AWSData, so the
                    // expected shape is {"output":{"data":{"config":{...}}}}.
                    config = wrapper.getOutput().getData().getConfig();
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (result == 1) {
                    // The region code is used as a Regions enum name such as "AP_SOUTH_1"; a value
                    // matching no constant throws, the catch prints it, and s3Client stays null,
                    // so later uploads post a failure event.
                    cognitoCachingCredentialsProvider = new CognitoCachingCredentialsProvider(context,
                            config.getIdentityPoolId(), Regions.valueOf(config.getBucketRegionCode()));
                    s3Client = new AmazonS3Client(cognitoCachingCredentialsProvider);
                    s3Client.setRegion(Region.getRegion(Regions.valueOf(config.getBucketRegionCode())));
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.pls_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Posted after success, failure and exceptions alike, so the event means the attempt
            // finished, not that config is usable.
            EventBus.getDefault().post(new ConfigReceivedEvent());
        }
    }

    /**
     * Gets an object key for the current file, then starts the S3 upload on the main thread; each
     * path that fails to start a transfer posts FileUploadFailedEvent with id -1.
     */
    private class InitializeUpload extends AsyncTask<String, Integer, Integer> {

        Constants constants = new Constants();
        String fileToUploadName = null;


        @Override
        protected Integer doInBackground(String... params) {
            try {
                JSONObject postJson = new JSONObject();
                // The body has the form {"files":[{"name":"photo.jpg"}],"attachmentFor":"<type>"},
                // listing only the one file.
                postJson.put("files", new JSONArray().put(new JSONObject().put("name", file.getName())));
                postJson.put("attachmentFor", attchTyp);
                HttpRequest httpRequest = HttpRequest.post(constants.getURL_INITIALIZE_FILE_UPLOAD()).contentType("application/json").header("token", "YOUR_API_TOKEN").send(postJson.toString());
                if (httpRequest.ok()) {

                    Gson gson = new Gson();
                    String responseJSON = httpRequest.body();
                    AWSFileKeyWrapper keyWrapper = gson.fromJson(responseJSON, AWSFileKeyWrapper.class);
                    // Only the first attachment's fileKey is used, since one file was sent; an
                    // empty or missing list throws, and the task returns 0.
                    fileToUploadName = keyWrapper.getOutput().getData().getAttachments().get(0).getFileKey();
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // All five checks must pass before TransferUtility is created; if config is still
                // null because the fetch hasn't finished, the NullPointerException goes to the
                // catch below and is reported as a failure.
                if (result == 1 && config.getBucketName() != null && fileToUploadName != null && file.exists() && s3Client != null) {
                    TransferUtility transferUtility = new TransferUtility(s3Client, context);
                    TransferObserver observer = transferUtility.upload(
                            config.getBucketName(),
                            fileToUploadName,
                            file);

                    observer.setTransferListener(new TransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // Only COMPLETED is acted on; states such as IN_PROGRESS or CANCELED
                            // post nothing, and errors arrive through onError.
                            if (TransferState.COMPLETED == state) {
                                // Carries the server key as the stored name, plus attDur and the
                                // local path and name of the uploaded, possibly compressed, file.
                                FileUploadSuccessEvent fileUploadSuccessEvent = new FileUploadSuccessEvent(
                                        fileToUploadName, attDur, file.getAbsolutePath(),file.getName());
                                EventBus.getDefault().post(fileUploadSuccessEvent);
                                Toast.makeText(context, context.getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {

                        }

                        @Override
                        public void onError(int id, Exception ex) {

                            // Carries the TransferUtility transfer id, whereas failures to start
                            // use -1.
                            FileUploadFailedEvent fileUploadFailedEvent = new FileUploadFailedEvent(id, ex.getMessage());
                            EventBus.getDefault().post(fileUploadFailedEvent);
                            ex.printStackTrace();
                        }

                    });
                    TransferState state = TransferState.COMPLETED;
                    observer.getState();

                } else {
                    EventBus.getDefault().post(new FileUploadFailedEvent(-1, "Upload could not be started"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new FileUploadFailedEvent(-1, e.getMessage()));
            }
        }
    }

    /**
     * Null until the config request succeeds.
     */
    public AWSConfig getConfig() {
        return config;
    }

    /**
     * Gson fills these wrapper classes by reflection, so the field names output, data and config
     * must match the JSON keys.
     */
    private class AWSConfigWrapper {
        AWSOutput output;

        public AWSOutput getOutput() {
            return output;
        }

        public void setOutput(AWSOutput output) {
            this.output = output;
        }
    }

    private class AWSOutput {
        AWSData data;

        public AWSData getData() {
            return data;
        }

        public void setData(AWSData data) {
            this.data = data;
        }
    }

    private class AWSData {
        AWSConfig config;

        public AWSConfig getConfig() {
            return config;
        }

        public void setConfig(AWSConfig config) {
            this.config = config;
        }
    }

    /**
     * Gson targets for the key reply
     * {"output":{"data":{"attachments":[{"fileKey":...,"fileID":...,"name":...}]}}}; the field
     * names must match those keys.
     */
    private class AWSFileKeyWrapper {
        private AWSFileKeyOutput output;

        public AWSFileKeyOutput getOutput() {
            return output;
        }

        public void setOutput(AWSFileKeyOutput output) {
            this.output = output;
        }
    }

    private class AWSFileKeyOutput {
        private AWSFileKeyData data;

        public AWSFileKeyData getData() {
            return data;
        }

        public void setData(AWSFileKeyData data) {
            this.data = data;
        }
    }

    private class AWSFileKeyData {
        private List<AWSKeyAttchs> attachments;

        public List<AWSKeyAttchs> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<AWSKeyAttchs> attachments) {
            this.attachments = attachments;
        }
    }

    private class AWSKeyAttchs {
        private String fileKey;
        private String fileID;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFileID() {
            return fileID;
        }

        public void setFileID(String fileID) {
            this.fileID = fileID;
        }

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }
    }
}
