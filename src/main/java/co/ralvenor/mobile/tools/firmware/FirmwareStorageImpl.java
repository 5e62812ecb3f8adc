/*
 * Keeps a process-wide catalogue of firmware entries grouped by device model, syncs it with the
 * server's firmware list, downloads images to external app storage and restores the catalogue at
 * start-up. Entries live in a static map of version-ordered sets. Firmware being downloaded sits
 * in a separate static set guarded by a static lock, and getAll merges both. Entries are added
 * through the updateStorage overloads, which also write the whole catalogue as JSON to shared
 * preferences and to a meta file via persistMeta. loadMeta reads that JSON back, from preferences
 * or else from the file, and fills in local paths for images already on disk.
 */
package co.ralvenor.mobile.tools.firmware;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.rest.cloud.models.FirmwareInfo;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.drivers.WebApiDriver;
import co.ralvenor.mobile.tools.drivers.WebApiDriverImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.utils.DateUtils;
import co.ralvenor.mobile.utils.FileUtils;
import co.ralvenor.mobile.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_CONNECTION_BROKEN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_LINK_NOT_FOUND;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_STORAGE_UNAVAILABLE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class FirmwareStorageImpl implements FirmwareStorage {

	private static final Log log = LogFactory.create(FirmwareStorageImpl.class);

	/**
	 * Guards only the downloading set, which is a plain HashSet; being static, it is shared by
	 * every instance, as are both collections below.
	 */
	private static final Lock lock = new ReentrantLock();

	/**
	 * Catalogue shared by every instance. Each value is a TreeSet ordered by
	 * createFirmwareVersionsReverseComparator, so entries with equal version codes count as one
	 * and iteration runs from the highest version code down.
	 */
	private static final Map<DeviceModel, Set<Firmware>> storage = new ConcurrentHashMap<DeviceModel, Set<Firmware>>();
	/**
	 * Firmware currently queued or downloading; membership uses Firmware equals and hashCode
	 * rather than the version comparator.
	 */
	private static final Set<Firmware> downloading = new HashSet<Firmware>();

	private WebApiDriver webApiDriver;

	/**
	 * Wraps the REST provider in the driver used for the firmware list and download-link requests.
	 */
	public FirmwareStorageImpl(Provider<WebServerPlainRestApi> webServerPlainRestApi) {
		this.webApiDriver = new WebApiDriverImpl(webServerPlainRestApi);
	}

	@Override
	public List<Firmware> getAll() {
		// The comparator also merges duplicates, and downloading entries are added first, so a
		// queued object wins over a stored one with the same version code.
		SortedSet<Firmware> all = new TreeSet<Firmware>(createFirmwareVersionsReverseComparator());
		try {
			lock.lock();
			all.addAll(downloading);
		} finally {
			lock.unlock();
		}
		// Values are read without the lock, relying on the concurrent map tolerating iteration
		// while other threads replace sets.
		for (Set<Firmware> deviceFirmware : storage.values()) {
			all.addAll(deviceFirmware);
		}
		return new ArrayList<Firmware>(all);
	}

	@Override
	public AccessFirmwareResult syncWithServer() {
		// Syncs each device type in declaration order and returns the first failing result, so
		// later types are not synced; zero signals success.
		for (DeviceType type : DeviceType.values()) {
			AccessFirmwareResult result = syncWithServer(type);
			if (!result.isSuccess()) {
				return result;
			}
		}
		return new AccessFirmwareResult(0);
	}

	@Override
	public AccessFirmwareResult syncWithServer(DeviceType deviceType) {
		try {
			// A failed list request returns the driver's error code and leaves storage untouched.
			InteractionResult<List<FirmwareInfo>> loadFirmwareListResult = webApiDriver.loadFirmwareList(deviceType.toDeviceModel());
			if (!loadFirmwareListResult.isSuccessful()) {
				return new AccessFirmwareResult(loadFirmwareListResult.getErrorCode());
			}
			List<FirmwareInfo> info = loadFirmwareListResult.getPayload();
			List<Firmware> exposedFirmware = new ArrayList<Firmware>(info.size());
			for (FirmwareInfo inf : info) {
				Firmware fw = new Firmware();
				fw.setVersionCode(inf.getVersion());
				fw.setDeviceType(deviceType);
				fw.setVersionName(inf.getFileName());
				fw.setLocalStorageUri(null); // this will be updated later
				fw.setInstalled(false);
				// A missing publish date leaves published unset, while a date that fails to parse
				// throws and ends in the catch below.
				if (inf.getPublished() != null) {
					fw.setPublished(DateUtils.FIRMWARE_DATE_FORMAT.parse(inf.getPublished()));
				}
				exposedFirmware.add(fw);
			}

			// Old entries come from getAll, so they include queued downloads and every device
			// model; indexOf matches them against server entries through Firmware.equals.
			List<Firmware> oldFirmware = getAll();
			Set<Firmware> noMoreGoodFirmware = new HashSet<Firmware>();
			for (Firmware old : oldFirmware) {
				int serverIdx = exposedFirmware.indexOf(old);
				if (serverIdx != -1) {
					// present on server - updating the firmware with local data
					exposedFirmware.set(serverIdx, old); // important to set on the same index
				} else if (Firmware.EmbeddedFirmware.getEmbeddedVersionCodes().contains(old.getVersionCode()) ||
					old.getDeviceType() != deviceType) {
					// this firmware is embedded or irrelevant to current device - keep it
					exposedFirmware.add(old);
				} else {
					// this value can't be found on the server - remove it but only if it related to current device type
					noMoreGoodFirmware.add(old);
				}
			}

			// cleaning the memory for firmware which are marked for removal
			for (Firmware firmware : noMoreGoodFirmware) {
				// Only entries reporting isDownloaded with a non-empty path lose their image; the
				// logged result is false when the file was already gone or could not be deleted.
				if (firmware.isDownloaded()) {
					if (!TextUtils.isEmpty(firmware.getLocalStorageUri())) {
						File image = new File(firmware.getLocalStorageUri());
						boolean deleted = image.exists() && image.delete();
						log.i("Firmware version %s is no more available. " +
								"Removing image from local storage %s. Result: %s",
							firmware.getVersionCode(), firmware.getLocalStorageUri(), deleted);
					}
				}
			}

			// Forced replacement clears only the device models present in exposedFirmware, so the
			// current model's old set is dropped first. Other models keep their sets.
			storage.remove(deviceType.toDeviceModel());
			// exposedFirmware also holds the kept entries of other models, so their sets are
			// rebuilt from the entries they already had.
			updateStorage(exposedFirmware, true);

			return new AccessFirmwareResult(0);
		} catch (Exception e) {
			// Any exception, such as an unparsable date, is reported only as the unknown error
			// code.
			return new AccessFirmwareResult(ERROR_CODE_UNKNOWN);
		}
	}

	@Override
	public List<Firmware> getDownloaded() {
		// The capacity is the number of models, a starting size rather than a bound.
		List<Firmware> downloaded = new ArrayList<>(storage.size());
		for (Set<Firmware> deviceFirmware : storage.values()) {
			for (Firmware fw : deviceFirmware) {
				if (fw.isDownloaded()) {
					downloaded.add(fw);
				}
			}
		}
		return downloaded;
	}

	@Override
	public List<Firmware> getForDevice(DeviceType deviceType) {
		// Returns a copy ordered newest first; an absent or empty set yields the immutable shared
		// empty list.
		Set<Firmware> firmware = storage.get(deviceType.toDeviceModel());
		if (firmware != null && !firmware.isEmpty()) {
			return new ArrayList<>(firmware);
		}
		return Collections.emptyList();
	}

	@Override
	public Firmware getLatestAvailable(DeviceType deviceType) {
		Set<Firmware> firmware = storage.get(deviceType.toDeviceModel());
		if (firmware == null) {
			return null;
		}
		Firmware latest = null;
		for (Firmware current : firmware) {
			// Linear scan: when compareVersionCodes(latest, current) is negative, current has the
			// higher code and replaces latest. An existing but empty set also returns null.
			if (latest == null || Firmware.compareVersionCodes(latest.getVersionCode(), current.getVersionCode()) < 0) {
				latest = current;
			}
		}
		return latest;
	}

	@Override
	public Firmware getLatestDownloaded(DeviceType deviceType) {
		Set<Firmware> firmware = storage.get(deviceType.toDeviceModel());
		if (firmware == null) {
			return null;
		}
		Firmware latest = null;
		for (Firmware current : firmware) {
			// Same scan as getLatestAvailable, limited to entries reporting isDownloaded; null
			// when none of this model's entries is downloaded.
			if (current.isDownloaded() && (latest == null || Firmware.compareVersionCodes(latest.getVersionCode(), current.getVersionCode()) < 0)) {
				latest = current;
			}
		}
		return latest;
	}

	@Override
	public AccessFirmwareResult download(final Firmware firmware, final FileUtils.DownloadCallback downloadCallback) {
		// The queue's return value is ignored, so a firmware already queued still goes through the
		// steps below.
		addDownloadQueue(firmware);

		String url = firmware.getDownloadUrl();
		String localUri = firmware.getLocalStorageUri();

		// check for local file
		File file = localUri != null ? new File(localUri) : null;
		// An existing local file ends the call early: the entry leaves the queue and is stored and
		// persisted without contacting the server.
		if (file != null && file.exists()) {
			// the file is already here
			firmware.setLocalStorageUri(localUri);
			removeFromDownloadingQueue(firmware);
			updateStorage(firmware);
			return new AccessFirmwareResult(0, firmware);
		}

		// Without a cached URL the link is fetched and kept on the object for later calls.
		if (url == null) {
			InteractionResult<String> loadFirmwareDonwloadLink = webApiDriver.getFirmwareDonwloadLink(firmware.getDeviceType().toDeviceModel(), firmware.getVersionCode());
			// Link errors 1 and 2 are passed through unchanged, error 5 is reported as 13, and any
			// other link failure as 15. In each case the firmware leaves the download queue.
			if (!loadFirmwareDonwloadLink.isSuccessful() && loadFirmwareDonwloadLink.getErrorCode() == ERROR_CODE_UNREACHABLE) {
				removeFromDownloadingQueue(firmware);
				return new AccessFirmwareResult(ERROR_CODE_UNREACHABLE, firmware);
			}
			if (!loadFirmwareDonwloadLink.isSuccessful() && loadFirmwareDonwloadLink.getErrorCode() == ERROR_CODE_UNAUTHORIZED) {
				removeFromDownloadingQueue(firmware);
				return new AccessFirmwareResult(ERROR_CODE_UNAUTHORIZED, firmware);
			}
			if (!loadFirmwareDonwloadLink.isSuccessful() && loadFirmwareDonwloadLink.getErrorCode() == ERROR_CODE_NO_API) {
				removeFromDownloadingQueue(firmware);
				return new AccessFirmwareResult(ERROR_CODE_LINK_NOT_FOUND, firmware);
			}
			if (!loadFirmwareDonwloadLink.isSuccessful()) {
				removeFromDownloadingQueue(firmware);
				return new AccessFirmwareResult(15, firmware);
			}
			url = loadFirmwareDonwloadLink.getPayload();
			firmware.setDownloadUrl(url);
		}

		String filename = firmware.getVersionName();
		String firmwareStoringDir = getFirmwareStorageDir(firmware.getDeviceType().toDeviceModel());
		// Null means external storage is unavailable or the model folder could not be created.
		if (firmwareStoringDir == null) {
			removeFromDownloadingQueue(firmware);
			return new AccessFirmwareResult(ERROR_CODE_STORAGE_UNAVAILABLE, firmware);
		}

		// The directory path already ends with a separator, so the version name is appended
		// directly; a name that leads outside the folder is refused by the check below.
		file = new File(firmwareStoringDir + filename);
		if (!isInsideDir(new File(firmwareStoringDir), file)) {
			log.e("Firmware file name %s does not resolve inside %s", filename, firmwareStoringDir);
			removeFromDownloadingQueue(firmware);
			return new AccessFirmwareResult(15, firmware);
		}
		log.i("Downloading file %s to %s", filename, firmwareStoringDir);
		// Callbacks store the outcome here and it is read back on this thread after download
		// returns, so the method returns non-null only when a callback ran on the calling thread.
		final ThreadLocal<AccessFirmwareResult> resultWrapper = new ThreadLocal<>();

		boolean result = FileUtils.download(url, file, new FileUtils.DownloadCallback() {
			@Override
			public void onPartDownloaded(int percentDowenloaded) {
				// Progress is recorded on the firmware only when the caller supplied a callback.
				if (downloadCallback != null) {
					firmware.setDownloadProgress(percentDowenloaded);
					downloadCallback.onPartDownloaded(percentDowenloaded);
				}
			}

			@Override
			public void onFailed(String reason, Throwable th) {
				// A failed transfer is reported with the connection-broken code and without the
				// firmware attached.
				resultWrapper.set(new AccessFirmwareResult(ERROR_CODE_CONNECTION_BROKEN));
				if (downloadCallback != null) {
					downloadCallback.onFailed(reason, th);
				}
				removeFromDownloadingQueue(firmware);
			}

			@Override
			public void onFinished(String url, File localStorage) {
				resultWrapper.set(new AccessFirmwareResult(0, firmware));
				if (downloadCallback != null) {
					downloadCallback.onFinished(url, localStorage);
				}
				// Both outcomes take the firmware off the queue, which also clears its downloading
				// mark.
				removeFromDownloadingQueue(firmware);
			}
		});
		firmware.setDownloadUrl(url);
		// The path is set only when download reports success, so a failed transfer clears any
		// earlier path before the entry is stored and persisted.
		firmware.setLocalStorageUri(result ? file.getAbsolutePath() : null);
		updateStorage(firmware);

		return resultWrapper.get();
	}

	/**
	 * Canonical paths resolve '..' segments and symbolic links first. With a directory /x/fw, the
	 * name '../meta.json' resolves to /x/meta.json, lacks the /x/fw/ prefix and is rejected; the
	 * separator suffix stops /x/fwx/a from matching and the length check rejects the directory
	 * itself. A path that cannot be resolved counts as outside.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return filePath.startsWith(prefix) && filePath.length() > prefix.length();
		} catch (IOException ex) {
			return false;
		}
	}

	private void removeFromDownloadingQueue(Firmware firmware) {
		// The object's own mark is cleared before taking the lock; removal uses equals and
		// hashCode, so an equal but distinct object in the set is removed too.
		firmware.unmarkDownloading();
		try {
			lock.lock();
			downloading.remove(firmware);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public AccessFirmwareResult remove(Firmware firmware) {
		// A missing file is not an error: only an existing file that fails to delete returns code
		// 10 and leaves the entry unchanged; otherwise the path is cleared and the entry is stored
		// and persisted.
		String storageUri = firmware.getLocalStorageUri();
		File file = new File(storageUri);
		boolean exists = file.exists();
		boolean deleted = exists && file.delete();
		if (exists && !deleted) {
			return new AccessFirmwareResult(10, firmware);
		}

		firmware.setLocalStorageUri(null);
		firmware.setSkipAutoDownload(true); // this firmware will be skipped untill it is queued again
		updateStorage(firmware);

		return new AccessFirmwareResult(0, firmware);
	}

	@Override
	public void loadMeta() {
		// Preferences are read first; the meta file is tried only when that string is null or
		// empty, and if both are empty the catalogue is left as it is.
		String metaJson = SPUtils.getInstance().getString("firmware_meta_json");
		if (metaJson == null || metaJson.isEmpty()) {
			// maybe we have backed up meta on disk?
			log.d("Can not load metadata from preferences.");
			metaJson = tryLoadFromDisk();
			if (metaJson == null || metaJson.isEmpty()) {
				return;
			}
		}
		try {
			// A parse failure is logged and swallowed, so the catalogue is not touched.
			List<Firmware> fromJson = ConversionUtils.fromJsonToList(metaJson, Firmware.class);
			log.d("Loaded JSON with firmware info: %s", metaJson);
			analyzeDownloaded(fromJson);
			// Forced replacement swaps in the loaded set for each model present in the JSON;
			// models absent from it keep what is already in memory.
			updateStorage(fromJson, true);
		} catch (Throwable e) {
			log.e(e, "Can not load firmware metadata");
		}
	}

	@Override
	public boolean addDownloadQueue(Firmware firmware) {
		try {
			lock.lock();
			// A firmware already queued returns false and is neither marked nor added again; check
			// and add happen under one lock hold, so two callers cannot both queue it.
			if (downloading.contains(firmware)) {
				return false;
			}
			firmware.markDownloading();
			downloading.add(firmware);
			return true;
		} finally {
			lock.unlock();
		}
	}

	private String tryLoadFromDisk() {
		File file = getMetaFile();
		if (file == null) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// Only the first line is read, so the JSON written by persistMeta must fit on one
			// line.
			return reader.readLine();
		} catch (IOException ex) { // will catch FileNotFoundException as well
			log.d("Can not read metafile from disk");
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exx) {
					log.d("Can not close metafile on disk");
				}
			}
		}
	}

	/**
	 * Analyzing the stored on disk firmware images and updating the list of downloaded in the memory as well
	 */
	private void analyzeDownloaded(List<Firmware> downloaded) {
		// Every model folder is listed, but entries are matched by version name alone; a path is
		// filled in only when missing, so the first folder in DeviceType order holding a matching
		// name wins.
		for (DeviceType deviceType : DeviceType.values()) {
			String firmwareStorageDir = getFirmwareStorageDir(deviceType.toDeviceModel());
			List<String> files = Collections.emptyList();
			try {
				// A null folder path or a folder that cannot be listed throws, and files stays
				// empty, so nothing matches for that model.
				files = Arrays.asList(new File(firmwareStorageDir).list());
			} catch (Throwable th) {
				log.e(th, "Can not analyze firmware storage folder");
			}
			// for each file check every firmware - can be redesigned to be a hash map
			for (Firmware firmware : downloaded) {
				if (files.contains(firmware.getVersionName())) {
					if (firmware.getLocalStorageUri() == null) {
						firmware.setLocalStorageUri(firmwareStorageDir + firmware.getVersionName());
						// Every firmware whose image is in this folder gets its path filled in.
					}
				}
			}
		}
		// important - unmark firmware for downloading if it is
		for (Firmware firm : downloaded) {
			// Marks read back from JSON are cleared so loaded entries do not appear to be
			// downloading.
			firm.unmarkDownloading();
		}
	}

	/**
	 * Synchronized on this instance. Every model's set is flattened into one set, and the JSON
	 * goes to preferences first, then overwrites meta.json; a failure is logged and ignored, so
	 * preferences may hold newer data than the file.
	 */
	private synchronized void persistMeta() {
		try {
			Set<Firmware> allInOne = new HashSet<>();
			for (Set<Firmware> toGroup : storage.values()) {
				allInOne.addAll(toGroup);
			}

			String json = ConversionUtils.toJson(allInOne);
			log.d("Persisting meta: %s", json);
			SPUtils.getInstance().putString("firmware_meta_json", json);

			// file storage
			File file = getMetaFile();
			if (file == null) {
				return;
			}
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(file);
				fileWriter.write(json);
			} finally {
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
		} catch (Throwable e) {
			log.e(e, "Can not save firmware metadata");
		}
	}

	private File getMetaFile() {
		// Null when external storage is unavailable; persistence then writes only to preferences
		// and loading reads only from them.
		File persistentStorage = MimosaApplication.getAppContext().getExternalFilesDir(null);
		if (persistentStorage == null) {
			return null;
		}
		return new File(persistentStorage.getAbsolutePath() + File.separator + "meta.json");
	}

	private synchronized void updateStorage(Firmware firmware) {
		log.d("Before updating storage with: " + ConversionUtils.toJson(firmware));
		DeviceModel type = firmware.getDeviceType().toDeviceModel();
		Set<Firmware> storageSubset = new TreeSet<Firmware>(createFirmwareVersionsReverseComparator());
		Set<Firmware> cached = storage.get(type);
		// The new object goes in before the cached set, so on an equal version code it replaces
		// the stored object instead of being dropped.
		storageSubset.add(firmware);
		if (cached != null) {
			storageSubset.addAll(cached);
		}
		storageSubset.add(firmware);
		// A fresh set is put rather than mutating the cached one, so callers iterating the old set
		// see no change.
		storage.put(type, storageSubset);
		log.d("FW issue: updateStorage: " + ConversionUtils.toJson(firmware));
		persistMeta();
	}

	/**
	 * With forceReplacingOldValues, each model present in the input has its set replaced outright
	 * and other models are left alone; otherwise sets are merged as described below.
	 */
	private synchronized void updateStorage(Collection<Firmware> firmware, boolean forceReplacingOldValues) {
		try {
			// Logging failures are ignored so they cannot stop the update.
			log.d("Before updating storage with: %s", ConversionUtils.toJson(firmware));
		} catch (Throwable th) {
			// nothing we can do here
		}
		Map<DeviceModel, Set<Firmware>> newValues = new HashMap<>();
		for (Firmware fw : firmware) {
			// Entries are grouped by the model of their device type, each group ordered newest
			// first.
			DeviceModel type = fw.getDeviceType().toDeviceModel();
			Set<Firmware> deviceScopeStorage = newValues.get(type);
			if (deviceScopeStorage == null) {
				deviceScopeStorage = new TreeSet<Firmware>(createFirmwareVersionsReverseComparator());
			}
			deviceScopeStorage.add(fw);
			newValues.put(type, deviceScopeStorage);
		}
		if (forceReplacingOldValues) {
			// first try to remove old values
			for (DeviceModel key : newValues.keySet()) {
				storage.remove(key);
			}

			// then adding new values
			storage.putAll(newValues);
			persistMeta();
		} else {
			// update existing entries if any
			Set<DeviceModel> allDeviceTypes = new HashSet<>(newValues.keySet());
			allDeviceTypes.addAll(storage.keySet());
			for (DeviceModel type : allDeviceTypes) {
				Set<Firmware> newStuff = newValues.get(type);
				if (newStuff == null) {
					newStuff = new TreeSet<Firmware>(createFirmwareVersionsReverseComparator());
				} // an empty value
				Set<Firmware> oldStuff = storage.get(type);
				if (oldStuff != null) {
					newStuff.addAll(oldStuff);
				}
				storage.put(type, newStuff);
			}
			persistMeta();
		}
	}

	private String getFirmwareStorageDir(DeviceModel device) {
		File dir = MimosaApplication.getAppContext().getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}
		String dirPath = dir.getAbsolutePath();
		File firmwareStorageDir = new File(dirPath + File.separator + device.name());
		// An existing directory is used as is, otherwise mkdirs creates it; if that fails the
		// method returns null. The returned path ends with a separator, which callers rely on when
		// appending a file name.
		boolean storageAvailable = firmwareStorageDir.exists() && firmwareStorageDir.isDirectory() || firmwareStorageDir.mkdirs();
		return storageAvailable ? firmwareStorageDir.getAbsolutePath() + File.separator : null;
	}

	@Override
	public Firmware extractVersion2dot0(Context context) {
		return extractFirmware(context, Firmware.EmbeddedFirmware.FW_2_0_0);
	}

	@Override
	public Firmware extractLatestVersion(Context context) {
		return extractFirmware(context, Firmware.EmbeddedFirmware.FW_LATEST);
	}

	private Firmware extractFirmware(Context context, Firmware.EmbeddedFirmware embeddedFirmware) {
		try {
			String firmwareStoringDir = getFirmwareStorageDir(embeddedFirmware.getDeviceModel());
			// The image is copied from the raw resource only when absent, so later calls reuse the
			// extracted file.
			File file = new File(firmwareStoringDir+"/"+embeddedFirmware.getResourceFileName());
			if (!file.exists()) {
				FileUtils.copyFromStream(context.getResources().openRawResource(embeddedFirmware.getResId()), file);
			}
			Firmware firmware = new Firmware();
			// DeviceType is looked up by the model's constant name; a model with no same-named
			// type throws, and the method returns null.
			firmware.setDeviceType(DeviceType.valueOf(embeddedFirmware.getDeviceModel().name()));
			firmware.setLocalStorageUri(file.getAbsolutePath());
			firmware.setInstalled(false);
			firmware.setVersionCode(embeddedFirmware.getVersionCode());
			firmware.setVersionName(embeddedFirmware.getVersionName());
			updateStorage(firmware);
			return firmware;
		} catch (Exception ex) {
			Timber.e(ex, "Could not extract firmware file %s", embeddedFirmware.getResourceFileName());
			return null;
		}
	}

	@NonNull
	private Comparator<Firmware> createFirmwareVersionsReverseComparator() {
		return new Comparator<Firmware>() {

			@Override
			public int compare(Firmware lhs, Firmware rhs) {
				// Null version codes sort after all others; otherwise the arguments are swapped so
				// higher version codes come first.
				if (lhs.getVersionCode() == null) {
					return 1;
				}
				if (rhs.getVersionCode() == null) {
					return -1;
				}
				return Firmware.compareVersionCodes(rhs.getVersionCode(), lhs.getVersionCode());
			}
		};
	}

}
