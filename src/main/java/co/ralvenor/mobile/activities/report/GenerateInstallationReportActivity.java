/*
 * Runs a staged installation-report flow on a C5 device. The user picks a Wi-Fi network, then the
 * activity chains status, dashboard, REST status and aim requests, starts WeatherService, opens an
 * image picker and writes an A4 PDF to a folder under public Downloads before offering it through
 * a share chooser. Each device callback stores its payload in the ReportGenerationHelper singleton
 * and fires the next request. An unreachable or unauthorized reply sends the user to the IP or
 * password dialog instead. generationStep records progress and is saved across recreation so
 * onStart can decide what to restart, and generatePDF reads everything back through the helper's
 * getters and the cell factories at the bottom.
 */
package co.ralvenor.mobile.activities.report;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.helpers.WeatherHelper;
import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.rest.weather.model.ConsolidatedWeather;
import co.ralvenor.mobile.services.WeatherService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DateUtils;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.FileUtils;
import co.ralvenor.mobile.utils.ReportGenerationHelper;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Jpeg;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class GenerateInstallationReportActivity extends InteractC5BaseActivity {

	/**
	 * Bundle key for saving generationStep; the class-name prefix keeps it apart from keys built
	 * by other classes.
	 */
	private static final String EXTRA_GENERATION_STEP = GenerateInstallationReportActivity.class.getName() + ".EXTRA_GENERATION_STEP";
	/**
	 * Fonts shared by every report cell: CHAPTER_FONT for section headers, SUB_CHAPTER_FONT for
	 * labels and group headings, DATA_FONT for values.
	 */
	private static final Font CHAPTER_FONT = FontFactory.getFont("Times-Roman", 16f, BaseColor.BLACK);
	private static final Font SUB_CHAPTER_FONT = FontFactory.getFont("Times-Bold", 10f, BaseColor.BLACK);
	private static final Font DATA_FONT = FontFactory.getFont("Times-Roman", 10f, BaseColor.BLACK);
	/**
	 * Matched in onActivityResult to recognise the image picker's reply.
	 */
	private static final int REQUEST_SELECT_IMAGES = 1006;

	/**
	 * A result arriving with this code makes onActivityResult request device status again.
	 */
	private static final int REQUEST_AUTO_UPGRADE_CODE = 1004;
	/**
	 * Passed to requestPermissions and required in onRequestPermissionsResult; any other code
	 * there ends the activity.
	 */
	private static final int REQUEST_CODE_ACCESS_STORAGE = 21001;
	/**
	 * Request code of the share chooser that shareFile starts.
	 */
	private static final int REQUEST_CODE_SHARE = 1007;
	private static final Log log = LogFactory.create(GenerateInstallationReportActivity.class);


	/**
	 * Stages recorded in generationStep; onStart reads the saved value to decide whether to start
	 * network selection, restart the weather lookup or do nothing.
	 */
	private enum GenerationStep {
		NOT_STARTED,
		SELECTING_NETWORK,
		FETCHING_DATA,
		PERFORMING_SPEED_TEST,
		SELECTING_IMAGES,
		BUILDING_PDF,
		COMPLETED,
	}


	/**
	 * Starts at NOT_STARTED so the first onStart opens network selection.
	 */
	private GenerationStep generationStep = GenerationStep.NOT_STARTED;


	@Override
	protected boolean isWatchingEnabled() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the saved stage is restored, so onStart does not reopen network
		// selection mid-flow; a fresh launch starts at NOT_STARTED.
		generationStep = savedInstanceState == null ? GenerationStep.NOT_STARTED : (GenerationStep) savedInstanceState.getSerializable(EXTRA_GENERATION_STEP);

		// Connects the commander that every request* method uses; onDestroy disconnects it.
		connectCommander();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_GENERATION_STEP, generationStep);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the user returns from the image picker or share chooser; by then
		// the stage is SELECTING_IMAGES or COMPLETED, so nothing restarts. A saved BUILDING_PDF
		// stage re-runs performSpeedTest.
		if (generationStep == GenerationStep.NOT_STARTED) {
			selectNetwork(GenerationStep.SELECTING_NETWORK);
		} else if (generationStep == GenerationStep.BUILDING_PDF) {
			performSpeedTest();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disconnectCommander();
	}

	@Override
	protected void onNetworkSelectionFinished(boolean success) {
		// A failed network selection abandons the report.
		if (!success) {
			finish();
		} else if (generationStep == GenerationStep.SELECTING_NETWORK) {
			generationStep = GenerationStep.FETCHING_DATA;
			Credentials.resetC5Password();
			requestStatus();
		}
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.toolbar_caption_report);
	}

	@Override
	public void onIPChanged(boolean success, String newM5400Ip, DeviceType deviceType) {
		// The dialog is hidden first whatever the outcome. A failed change goes back to network
		// selection, a non-C5 device is ignored, and a successful C5 change restarts the chain
		// from status.
		hideEnterIpDialog();

		if (!success) {
			selectNetwork(GenerationStep.SELECTING_NETWORK);
			return;
		}

		if (deviceType != DeviceType.C5)
			return;

		requestStatus();
	}

	/**
	 * The stage is set before the picker opens so onNetworkSelectionFinished can recognise the
	 * selection as this flow's.
	 */
	private void selectNetwork(GenerationStep step) {
		generationStep = step;
		showWiFiSelection(R.string.title_select_wifi);
	}

	@Override
	public void onPasswordChanged(boolean success, String newM5400Password, DeviceType deviceType) {
		// Unlike onIPChanged, success is not checked here, so any C5 password change retries
		// status.
		hideEnterPasswordDialog();

		if (deviceType != DeviceType.C5)
			return;

		requestStatus();
	}

	/**
	 * Head of the chain: onStatusReceived leads to requestDashboardData, onDashboardDataReceived
	 * to requestStatusData, onRestDeviceInfoReceived to requestAimData, and an aim reply to the
	 * weather lookup and image selection.
	 */
	private void requestStatus() {
		showProgress(R.string.connecting_to_c5, false);
		getCommander().requestStatus();
	}

	private void requestDashboardData() {
		showProgress(R.string.fetching_c5_data, false);
		getCommander().requestDashboardData();
	}

	private void requestStatusData() {
		showProgress(R.string.fetching_c5_data, false);
		getCommander().requestRestStatus();
	}

	private void requestAimData() {
		showProgress(R.string.fetching_aim_data, false);
		getCommander().requestAimViaRest();
	}


	// Error codes: 1 = device not reachable, 2 = authentication failed
	@Override
	public void onDashboardDataReceived(boolean success, int errCode, DashboardInfo dashboardInfo) {
		hideProgress();


		// A null payload counts as failure before the error code is read, sending the user to
		// re-enter the IP.
		if (dashboardInfo == null) {
			ToastUtils.show("Sorry, an error occurred. Please try again");
			showEnterC5IpDialog();
			return;
		}

		// Unreachable opens the IP dialog and unauthorized the password dialog; any other code
		// carries on with the data.
		if (errCode == ERROR_CODE_UNREACHABLE) {
			showEnterC5IpDialog();
			return;
		} else if (errCode == ERROR_CODE_UNAUTHORIZED) {
			showEnterC5PasswordDialog();
			return;
		}

		// Stored in the singleton because generatePDF reads it only after the later steps finish.
		ReportGenerationHelper.getInstance().setC5Data(dashboardInfo);
		requestStatusData();
	}

	@Override
	public void onRestDeviceInfoReceived(boolean success, int errorCode, DeviceStatus.StatusDescriptor deviceInfo) {

		// Progress is hidden on both paths before any dialog is shown.
		if (deviceInfo == null) {
			hideProgress();
			ToastUtils.show("Sorry, an error occurred. Please try again");
			showEnterC5IpDialog();
			return;
		}

		hideProgress();
		if (errorCode == ERROR_CODE_UNREACHABLE) {
			showEnterC5IpDialog();
			return;
		} else if (errorCode == ERROR_CODE_UNAUTHORIZED) {
			showEnterC5PasswordDialog();
			return;
		}

		// REST device status is stored before the aim request, keeping the chain in order.
		ReportGenerationHelper.getInstance().setRestData(deviceInfo);
		requestAimData();
	}

	@Override
	public void onWebAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo) {
		hideProgress();

		// Only the error code is checked here; signalInfo is stored as received.
		if (errorCode == ERROR_CODE_UNREACHABLE) {
			showEnterC5IpDialog();
			return;
		} else if (errorCode == ERROR_CODE_UNAUTHORIZED) {
			showEnterC5PasswordDialog();
			return;
		}

		// performSpeedTest sets PERFORMING_SPEED_TEST, which the next line overwrites with
		// SELECTING_IMAGES, so the stage the image result finds is SELECTING_IMAGES.
		ReportGenerationHelper.getInstance().setSignalInfo(signalInfo);

		performSpeedTest();
		generationStep = GenerationStep.SELECTING_IMAGES;
		selectImages();
	}

	@Override
	public void onRestAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo) {

		// REST aim replies take exactly the same path as web aim replies.
		onWebAimDataReceived(success,errorCode,signalInfo);
	}


	@Override
	public void onStatusReceived(boolean success, int errorCode, C5Status status) {
		hideProgress();


		// Checks run in order: null payload, reachability, authentication, then lock or
		// activation. For example, a reachable, authorized but locked device shows the locked
		// dialog, and only a reachable, authorized, unlocked, activated one fetches dashboard
		// data.
		if (status == null) {
			ToastUtils.show("Sorry, an error occurred. Please try again");
			showEnterC5IpDialog();
			return;
		}

		if (!status.isReachable()) {
			showEnterC5IpDialog();
			return;
		}

		if (!status.isCanAuth()) {
			showEnterC5PasswordDialog();
		} else if (status.isLocked() || !status.isActivated()) {
			showDeviceLocked();
		} else {
			requestDashboardData();
		}

	}


	/**
	 * Passes the helper's coordinates to WeatherService; generatePDF later reads weather through
	 * WeatherHelper.get() and omits the section when that returns null.
	 */
	public void performSpeedTest() {
		generationStep = GenerationStep.PERFORMING_SPEED_TEST;
		WeatherService.start(this, ReportGenerationHelper.getInstance().getLatitude(), ReportGenerationHelper.getInstance().getLongitude());
	}

	/**
	 * The picker's reply comes back to onActivityResult under REQUEST_SELECT_IMAGES.
	 */
	public void selectImages() {
		generationStep = GenerationStep.SELECTING_IMAGES;
		ImagesSelectionActivity.startForResult(this, REQUEST_SELECT_IMAGES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The two request codes are tested independently, not as an else-if chain.
		if (requestCode == REQUEST_AUTO_UPGRADE_CODE)
			requestStatus();
		// resultCode is not checked, so a cancelled picker still leads to PDF generation with
		// whatever parseResultUris returns for the given data.
		if (requestCode == REQUEST_SELECT_IMAGES) {
			generationStep = GenerationStep.COMPLETED;
			List<String> imagesUris = ImagesSelectionActivity.parseResultUris(data);
			ReportGenerationHelper.getInstance().setImagesUris(imagesUris);
			// From Android 6.0 (API 23) storage access is a runtime permission, so both write and
			// read must be granted before writing to public Downloads. Otherwise both are
			// requested and the flow resumes in onRequestPermissionsResult; older versions grant
			// them at install.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					generatePDF();
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
							REQUEST_CODE_ACCESS_STORAGE);
				}
			} else {
				generatePDF();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any other request code finishes the activity, so this screen must not make other
		// permission requests.
		if (requestCode != REQUEST_CODE_ACCESS_STORAGE) {
			log.w("Can not access SD card to save PDF");
			finish();
			return;
		}

		// Only the first entry is inspected, and it must be WRITE_EXTERNAL_STORAGE, matching the
		// order of the array in onActivityResult; the read result at index 1 is not checked.
		if (permissions.length < 1 || !permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			log.w("Can not access SD card to save PDF: no permissions");
			finish();
			return;
		}


		// A denied write permission ends the flow without a report.
		if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			log.w("Can not access SD card to save PDF: permission not granted");
			finish();
			return;
		}

		generatePDF();
	}

	@Override
	protected void onProgressTimeoutConfirmed() {
		// Confirming a progress timeout restarts the whole chain from status.
		requestStatus();
	}

	/**
	 * On OK the user is sent to ResettingConnectionActivity and this activity closes.
	 */
	private void showDeviceLocked() {
		DialogUtils.showInfoDialog(this, R.string.dialog_title_info, R.string.message_c5_locked, R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ResettingConnectionActivity.start(GenerateInstallationReportActivity.this);
				finish();
			}
		});
	}

	/**
	 * Same OK handling as showDeviceLocked, with the not-associated message.
	 */
	private void showDeviceNotAssociated() {
		DialogUtils.showInfoDialog(this, R.string.dialog_title_info, R.string.message_c5_not_associated, R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ResettingConnectionActivity.start(GenerateInstallationReportActivity.this);
				finish();
			}
		});
	}

	/**
	 * Builds the document, toasts success, clears the external cache and opens the share chooser.
	 * Any Throwable closes the stream and shows a toast with the exception message. The finally
	 * block always finishes the activity, on success too, right after the chooser is launched.
	 */
	private void generatePDF() {
		FileOutputStream outputStream = null;
		try {
			// The current time, formatted, becomes part of the file name, so each run writes a new
			// file unless two runs format to the same string.
			String fileName = DateUtils.formatDateTime(new Date());
			ReportGenerationHelper reportGenerator = ReportGenerationHelper.getInstance();

			// creation of a document-object, margins LEFT RIGHT TOP BOTTOM
			Document document = new Document(PageSize.A4, 30, 10, 60, 20);


            /*
             * Create PdfWriter for our document
             */
			File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/mimosa_reports");
			// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
			// below throws and the catch reports it.
			outputFile.mkdirs();

			// Gives a file such as "Installation Report-<formatted time>.pdf" in
			// Downloads/mimosa_reports.
			outputFile = new File(outputFile, "Installation Report-" + fileName + ".pdf");

			outputStream = new FileOutputStream(outputFile);
			// The writer must be attached before document.open(), otherwise nothing is written to
			// the stream.
			PdfWriter.getInstance(document, outputStream);

			// we open the document
			document.open();

			PdfPTable table;


			// TITLE
			table = new PdfPTable(1);
			// Title page: one full-width column holding the logo, the title and the date.
			table.setWidthPercentage(100f);
			PdfPCell cell;

			// getLogoImage must yield JPEG bytes; iText's Jpeg constructor throws on other data,
			// and the catch below turns that into a failure toast.
			Jpeg img = new Jpeg(ReportGenerationHelper.getInstance().getLogoImage(this));
			cell = new PdfPCell(img);
			cell.setBorder(Rectangle.NO_BORDER);
			// 240pt of top padding pushes the logo down the title page.
			cell.setPaddingTop(240f);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = createTitle("CPE Installation Report");
			cell.setPaddingTop(65f);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			// The US locale keeps month names in English; the printed time is the helper's
			// speed-test date, not the moment the PDF is built.
			DateFormat df = new SimpleDateFormat("MMMM dd, yyyy, hh:mm a", Locale.US);
			String dateNow = df.format(reportGenerator.getSpeedTestDate());
			cell = createChapter(dateNow);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			document.add(table);
			// The title block sits alone on the first page.
			document.newPage();


			//CPE CONFIG
			PdfPTable ctable = new PdfPTable(1);
			// Each section is a one-column table: a bordered chapter header, then a nested
			// sub-table of label/value rows added as a single cell.
			ctable.addCell(createChapter("CPE Configuration"));
			PdfPTable t2 = generateSubTable();
			t2.addCell(dataCell("Device Name", reportGenerator.getDeviceName()));
			t2.addCell(dataCell("Location", reportGenerator.getLocation()));
			t2.addCell(dataCell("Type", reportGenerator.getDeviceModel()));
			// A blank row separates field groups.
			t2.addCell(emptyCell());

			//Network
			t2.addCell(groupCell("Network Configuration:"));
			// Indented rows get 30pt side padding instead of 10pt so they sit under their group
			// heading.
			t2.addCell(dataCell("Address Mode", reportGenerator.getLanMode(), true));
			t2.addCell(dataCell("IP Address", reportGenerator.getIpAddress(), true));
			t2.addCell(dataCell("Network Mask", reportGenerator.getSubnetMask(), true));
			t2.addCell(dataCell("Default Gateway", reportGenerator.getGateway(), true));
			t2.addCell(dataCell("Primary DNS", reportGenerator.getPrimaryDNS(), true));
			t2.addCell(dataCell("Secondary DNS", reportGenerator.getSecondaryDNS(), true));
			t2.addCell(emptyCell());

			//WIFI
			t2.addCell(groupCell("WiFi Configuration:"));
			t2.addCell(dataCell("Wireless Mode", reportGenerator.getWirelessMode(), true));
			t2.addCell(dataCell("SSID", reportGenerator.getWirelessSSID(), true));
			t2.addCell(dataCell("Security Type", reportGenerator.getWirelessSecurityType(), true));
			String vlanState = reportGenerator.getVlanState();
			t2.addCell(dataCell("VLAN", vlanState));
			// The VLAN ID row appears only when the state is "Enabled", compared
			// case-insensitively; a null state simply omits it.
			if ("Enabled".equalsIgnoreCase(vlanState))
				t2.addCell(dataCell("VLAN ID", reportGenerator.getVlanID(), true));

			ctable.addCell(t2);
			document.add(ctable);
			// A blank paragraph adds vertical space between sections.
			document.add(new Paragraph(" "));


			//CPE DETAILS
			PdfPTable dtable = new PdfPTable(1);
			dtable.addCell(createChapter("CPE Details"));
			t2 = generateSubTable();

			t2.addCell(dataCell("MAC Address", reportGenerator.getMacAddress()));
			t2.addCell(dataCell("Serial Number", reportGenerator.getSerialNumber()));
			t2.addCell(dataCell("Unlock Code", reportGenerator.getUnlockCode()));
			t2.addCell(dataCell("Current IP Address", reportGenerator.getCurrentIp()));
			t2.addCell(dataCell("Wireless Mode", reportGenerator.getCurrentWiFiMode()));
			t2.addCell(dataCell("Firmware Version", reportGenerator.getFirmwareVersion()));
			t2.addCell(dataCell("Ethernet Speed", reportGenerator.getEthernetSpeed()));
			t2.addCell(dataCell("Last Reboot", reportGenerator.getRebootTime()));
			dtable.addCell(t2);
			document.add(dtable);
			document.add(new Paragraph(" "));
			// Access-point details start on a fresh page.
			document.newPage();

			//AP DETAILS
			PdfPTable ataptable = new PdfPTable(1);
			ataptable.addCell(createChapter("Access Point Details"));
			t2 = generateSubTable();

			t2.addCell(dataCell("Device Name", reportGenerator.getApDeviceName()));
			t2.addCell(dataCell("Serial Number", reportGenerator.getApSerialNumber()));
			t2.addCell(dataCell("5GHz MAC Address", reportGenerator.getAp5GhzMac()));
			t2.addCell(dataCell("IP Address", reportGenerator.getApIpAddress()));
			t2.addCell(dataCell("Firmware Version", reportGenerator.getAp5Firmware()));
			t2.addCell(dataCell("Last Reboot", reportGenerator.getApReboot()));

			ataptable.addCell(t2);
			document.add(ataptable);
			document.add(new Paragraph(" "));


			//CPE Link Details
			ataptable = new PdfPTable(1);
			ataptable.addCell(createChapter("CPE Link Details"));
			t2 = generateSubTable();

			t2.addCell(dataCell("RSSI", reportGenerator.getRSSI()));
			t2.addCell(dataCell("TX/RX Phy Rate", reportGenerator.getPhyRate()));
			t2.addCell(dataCell("RX Noise", reportGenerator.getNoise()));
			t2.addCell(dataCell("TX Power", reportGenerator.getTxPower()));

			ataptable.addCell(t2);
			document.add(ataptable);
			document.add(new Paragraph(" "));

			//Weather table
			ConsolidatedWeather consolidatedWeather = WeatherHelper.get();
			// The weather section is added only when a weather result is available.
			if (consolidatedWeather != null) {
				ataptable = new PdfPTable(1);
				ataptable.addCell(createChapter("Weather Information"));
				t2 = generateSubTable();

				// Rounds to whole degrees; for example 21.6 prints as "22°C".
				t2.addCell(dataCell("Temperature", String.format(Locale.US, "%.0f\u00B0C", consolidatedWeather.getTheTemp())));
				t2.addCell(dataCell("Conditions", consolidatedWeather.getWeatherStateName()));

				ataptable.addCell(t2);
				document.add(ataptable);
				document.add(new Paragraph(" "));
			}


			//Phone details
			ctable = new PdfPTable(1);
			ctable.addCell(createChapter("Mobile Device Information"));
			t2 = generateSubTable();
			// Capitalises the first letter, so "samsung" becomes "Samsung"; an empty manufacturer
			// would throw here and abort the PDF through the catch.
			String manufacturer = Build.MANUFACTURER.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1);
			t2.addCell(dataCell("Phone Brand/Model", manufacturer + ", " + Build.MODEL));
			t2.addCell(dataCell("Software version", Build.VERSION.RELEASE));
			ctable.addCell(t2);
			document.add(ctable);
			document.add(new Paragraph(" "));

			//INSTALLER DETAILS
			ctable = new PdfPTable(1);
			ctable.addCell(createChapter("Installer Details"));
			t2 = generateSubTable();
			// Installer details come from a stored secure preference and from the current
			// session's user and network.
			t2.addCell(dataCell("Login Name", SPUtils.getInstance().getSecureString("cloud_username")));
			t2.addCell(dataCell("User Name", SessionHelper.getInstance().getSession().getUser().getFullName()));
			t2.addCell(dataCell("Network", SessionHelper.getInstance().getSession().getNetwork().getNetworkName()));
			ctable.addCell(t2);
			document.add(ctable);

			// The pictures section is added only when the helper holds at least one URI.
			List<String> imagesuris = ReportGenerationHelper.getInstance().getImagesUris();
			//IMAGES
			if (imagesuris != null && !imagesuris.isEmpty()) {
				document.newPage();
				ctable = new PdfPTable(1);
				PdfPCell picturesCell = createChapter("Installation Site Pictures");
				// 285pt of top padding pushes the pictures heading down its page.
				picturesCell.setPaddingTop(285f);
				picturesCell.setBorder(Rectangle.NO_BORDER);
				ctable.addCell(picturesCell);
				document.add(ctable);

				ctable = new PdfPTable(1);
				// Null entries are skipped. Every image is read through loadImage and must be
				// JPEG, and PdfPCell(jpg, true) scales it to the cell width.
				for(String imgsrc: imagesuris){
					if (imgsrc == null)
						continue;

					document.newPage();
					byte[] imageArray = ReportGenerationHelper.getInstance().loadImage(imgsrc);
					Jpeg jpg = new Jpeg(imageArray);
					picturesCell = new PdfPCell(jpg, true);
					picturesCell.setBorder(Rectangle.NO_BORDER);
					ctable.addCell(picturesCell);


				}
				document.add(ctable);

			}

			// we close the document
			document.close();

			// Runs only after document.close() succeeds.
			ToastUtils.show(R.string.saved_to_downloads);
			clearCacheData();
			shareFile(outputFile);

		} catch (Throwable e) {
			// The stream is closed by hand only on failure; on success, document.close() closes
			// the writer, which closes its output stream by default.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
			ToastUtils.show("Could not build PDF: " + e.getMessage());
			log.e(e, "Can not build PDF.");
		} finally {
			// Also runs after a successful share launch, so the chooser's REQUEST_CODE_SHARE
			// result never reaches this activity.
			finish();
		}
	}

	private void clearCacheData() {
		// Removes the whole external cache directory, not just files made by this flow.
		FileUtils.removeDir(getApplicationContext().getExternalCacheDir());
	}

	private void shareFile(File file) {
		// The authority string must match the one the provider is registered under, or no URI is
		// produced; the read-grant flag lets the receiving app open the file.
		Uri uri = MimosaFileProvider.getUriForFile(MimosaApplication.getAppContext(), "co.ralvenor.mobile.files.provider", file);

		Intent intentShareFile = new Intent();
		intentShareFile.setAction(Intent.ACTION_SEND);
		intentShareFile.setType("application/pdf");
		intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
		intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(Intent.createChooser(intentShareFile, "Send report"), REQUEST_CODE_SHARE);
	}

	@NonNull
	public PdfPTable generateSubTable() {
		// One-column table for the label/value rows under a chapter header.
		PdfPTable tt = new PdfPTable(1);
		tt.setPaddingTop(20f);
		return tt;
	}


	public PdfPCell createChapter(String chapterName) {
		// Header text is upper-cased, centred and padded 10pt, and keeps the default border,
		// unlike data cells.
		Paragraph p = new Paragraph(chapterName.toUpperCase(), CHAPTER_FONT);
		PdfPCell cell = new PdfPCell(p);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPadding(10f);
		return cell;
	}

	public PdfPCell createTitle(String chapterName) {
		// The title font is 22pt and built on each call rather than held in a constant.
		Font chapterFont = FontFactory.getFont("Times-Roman", 22f, BaseColor.BLACK);
		Paragraph p = new Paragraph(chapterName.toUpperCase(), chapterFont);
		PdfPCell cell = new PdfPCell(p);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPadding(10f);
		return cell;
	}

	public Paragraph createSubChapter(String chapterName) {
		Paragraph p = new Paragraph(chapterName, SUB_CHAPTER_FONT);
		p.setAlignment(Element.ALIGN_CENTER);
		return p;
	}


	public PdfPCell dataCell(String desc, String val) {
		return dataCell(desc, val, false);
	}

	public PdfPCell dataCell(String desc, String val, boolean indented) {
		Paragraph p;
		// The "desc: " label is dropped only when both desc and val are null or empty. So
		// dataCell("", "") gives an empty row, while dataCell("IP Address", null) gives "IP
		// Address: " with nothing after it.
		String s = (desc == null || desc.isEmpty()) && (val == null || val.isEmpty()) ? "" : desc + ": ";
		p = new Paragraph(s, SUB_CHAPTER_FONT);
		// The value is nested in regular type, so the label prints bold and the value plain.
		p.add(new Paragraph(val, DATA_FONT));


		PdfPCell cell = new PdfPCell(p);
		cell.setBorder(Rectangle.NO_BORDER);
		// 30pt side padding for indented rows and 10pt otherwise; the bottom padding is always
		// 10pt.
		float pad = indented ? 30 : 10;
		cell.setPaddingLeft(pad);
		cell.setPaddingRight(pad);
		cell.setPaddingBottom(10f);
		return cell;
	}

	/**
	 * Side padding matches indented data cells so images line up with grouped rows.
	 */
	public PdfPCell imageCell(Image img) {
		PdfPCell cell = new PdfPCell(img);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setPaddingLeft(30f);
		cell.setPaddingRight(30f);
		cell.setPaddingBottom(10f);
		return cell;
	}

	/**
	 * Bold heading above a group of indented rows; its 7pt bottom padding is tighter than the 10pt
	 * of data cells, keeping it close to its rows.
	 */
	private PdfPCell groupCell(String desc) {
		Paragraph p;
		p = new Paragraph(desc, SUB_CHAPTER_FONT);


		PdfPCell cell = new PdfPCell(p);
		cell.setBorder(Rectangle.NO_BORDER);
		float pad = 10;
		cell.setPaddingLeft(pad);
		cell.setPaddingRight(pad);
		cell.setPaddingBottom(7f);
		return cell;
	}

	/**
	 * Spacer row: both inputs are empty, so no label is printed.
	 */
	public PdfPCell emptyCell() {
		return dataCell("", "");
	}


	/**
	 * Starts the flow with no extras, so generationStep begins at NOT_STARTED.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, GenerateInstallationReportActivity.class);
		context.startActivity(starter);
	}


}
