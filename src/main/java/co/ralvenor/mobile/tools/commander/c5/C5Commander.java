package co.ralvenor.mobile.tools.commander.c5;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.tools.callbacks.AccessC5Callback;
import co.ralvenor.mobile.tools.commander.BaseCommander;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.MessageBundle;
import co.ralvenor.mobile.tools.services.c5.BoundedInteractC5Service;
import co.ralvenor.mobile.utils.Objects;

/**
 * Commander-диспетчер для быстрого выполнения необходимых задач при общении с C5 оборудованием
 */
@SuppressWarnings("unused")
public class C5Commander extends BaseCommander<AccessC5Callback> {
    // Extra-константы
    public static final String EXTRA_UNLOCK_CODE = C5Commander.class.getName() + ".EXTRA_UNLOCK_CODE";
    /**
     * Keys are prefixed with the class name, so they cannot clash with other extras in the same
     * Bundle; the service must read them through these constants.
     */
    public static final String EXTRA_PRESET = C5Commander.class.getName() + ".EXTRA_PRESET";
    public static final String EXTRA_SET_INSTALL_DATE = C5Commander.class.getName() + ".EXTRA_SET_INSTALL_DATE";

    // Лог
    private static final Log log = LogFactory.create(C5Commander.class);

    /**
     * Основной конструктор
     *
     * @param context  контекст
     * @param callback колбек клиента с нужными методами
     * @param listener listener для отслеживаний соединения
     */
    public C5Commander(Context context, @NonNull AccessC5Callback callback, CommandConnectionListener listener) {
        super(context, callback, listener);
    }

    /**
     * Выполнить запрос на получение данных об устройстве для дашборда
     */
    public void requestDashboardData() {
        sendCommand(DeviceCommand.GET_DASHBOARD_DATA);
    }

    /**
     * Выполнить синхронизацию данных для дашборда
     */
    public void syncDashboardData() {
        // The result arrives in onSyncResultReceived as DashboardInfo, not in
        // onDashboardDataReceived, so callers can refresh the dashboard without the regular data
        // path firing.
        sendCommand(DeviceCommand.GET_STATUS_SILENTLY);
    }

    /**
     * Запросить статус
     */
    public void requestStatus() {
        sendCommand(DeviceCommand.GET_STATUS);
    }

    /**
     * Запросить данные по REST API
     */
    public void requestRestStatus() { sendCommand(DeviceCommand.GET_REST_DEVICE_INFO); }

    /**
     * Запросить статус автоанлока
     */
    public void requestAutoUnlockStatus() {
        sendCommand(DeviceCommand.GET_AUTOUNLOCK_STATUS);
    }

    /**
     * Запросить статус автопровижна
     */
    public void requestAutoProvisionStatus() {
        sendCommand(DeviceCommand.GET_AUTO_PROVISION_STATUS);
    }

    /**
     * Запросить статус и отключить автоматическую перезагрузку c5
     */
    public void requestStatusAndDisableReboot() {
        // The result goes to onStatusReceived, the same callback as requestStatus, so the callback
        // cannot tell which of the two commands produced it.
        sendCommand(DeviceCommand.GET_STATUS_DISABLING_REBOOT);
    }

    /**
     * Сбросить настройки C5
     */
    public void resetDevice() {
        sendCommand(DeviceCommand.FACTORY_RESET);
    }

    /**
     * Отправить сообщение на C5 о завершении ориентации
     */
    public void sendAimingDone() {
        sendCommand(DeviceCommand.SEND_AIMING_DONE);
    }

    /**
     * Проверить подключаемость web-сервера на устройство
     */
    public void checkReachable() {
        sendCommand(DeviceCommand.CHECK_REACHABLE);
    }

    /**
     * Проверить требуемость логина на устройство
     */
    public void checkLoginRequired() {
        sendCommand(DeviceCommand.CHECK_LOGIN_REQUIRED);
    }

    /**
     * Выполнить вход в систему управления на устройстве
     */
    public void doLogin() {
        sendCommand(DeviceCommand.DO_LOGIN);
    }

    /**
     * Получить время работы C5
     */
    public void getUptime() {
        sendCommand(DeviceCommand.GET_C5_UPTIME);
    }

    /**
     * Отключить автоматический ребут устройства
     */
    public void disableAutoReboot() {
        // The result arrives in onSetLockFlag, and a missing payload is reported as true.
        sendCommand(DeviceCommand.DISABLE_AUTO_REBOOT);
    }

    /**
     * Включить автоматический ребут устройства
     */
    public void enableAutoReboot() {
        // The result arrives in onUnsetLockFlag, and a missing payload is reported as true.
        sendCommand(DeviceCommand.ENABLE_AUTO_REBOOT);
    }

    /**
     * Перезагрузить устройство
     */
    public void rebootDevice() {
        sendCommand(DeviceCommand.REBOOT_DEVICE);
    }

    /**
     * Применить конфигурацию на устройство
     *
     * @param preset         данные о пресете
     * @param setInstallDate нужно ли устанавливать дату установки устройства
     */
    public void applyConfiguration(PresetC5 preset, boolean setInstallDate) {
        Bundle bundle = new Bundle();
        // PresetC5 must be Serializable for putSerializable; the service receives a deserialized
        // instance, not this object.
        bundle.putSerializable(EXTRA_PRESET, preset);
        bundle.putBoolean(EXTRA_SET_INSTALL_DATE, setInstallDate);

        sendCommand(DeviceCommand.APPLY_C5_CONFIG, bundle);
    }

    /**
     * Применить конфигурацию при автоматической разблокировке
     *
     * @param preset данные о пресете
     */
    public void applyConfigurationForAutoUnlock(PresetC5 preset) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PRESET, preset);

        // The result goes to onAutoUnlockConfigurationApplied, not onConfigurationApplied, and no
        // install-date flag is sent with this command.
        sendCommand(DeviceCommand.APPLY_C5_CONFIG_AUTO_UNLOCK, bundle);
    }

    /**
     * Выполнить разблокировку C5 с заданными параметрами
     *
     * @param sFunction код разблокировки
     */
    public void unlockC5(String sFunction) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UNLOCK_CODE, sFunction);
        // The code is passed as given, with no check for null or empty; the result arrives in
        // onPerformUnlock, with false when the payload is missing.
        sendCommand(DeviceCommand.UNLOCK_C5, bundle);
    }

    /**
     * Запросить данные для ориентации через веб-интерфейс
     */
    public void requestAimViaWeb() {
        sendCommand(DeviceCommand.GET_WEB_AIM_DATA);
    }

    /**
     * Запросить данные для ориентации через REST-интерфейс
     */
    public void requestAimViaRest() {
        sendCommand(DeviceCommand.GET_REST_AIM_DATA);
    }

    /**
     * Сканировать доступные SSID
     */
    public void scanForSsids() {
        sendCommand(DeviceCommand.SCAN_FOR_SSIDS);
    }

    /**
     * Вернуть класс сервиса
     *
     * @return {@link BoundedInteractC5Service}
     */
    @NonNull
    @Override
    protected Class<? extends Service> getServiceClass() {
        return BoundedInteractC5Service.class;
    }

    /**
     * fromService is forwarded as bgResult to every callback; the result Bundle is decoded the
     * same way for every command.
     */
    @Override
    protected boolean dispatchResult(boolean fromService, DeviceCommand command, Bundle data, AccessC5Callback callback) {
        return processGenericResult(command, fromService, data, createGeneralInvoker(command, callback));
    }

    /**
     * Обработать результат
     *
     * @param command            команда, по которой результа была получена
     * @param bgResult           результат фоновой задачи
     * @param serviceGenericData результат сервиса
     * @param invoker            генератор действий
     * @param <T>                полезная нагрузка
     * @return всегда true
     */
    private <T> boolean processGenericResult(DeviceCommand command, boolean bgResult, Bundle serviceGenericData, CallbackInvoker<T> invoker) {
        log.d("Result received for %s data command", command);

        // Обрабатываем результат опеации в сервисе
        MessageBundle<InteractionResult<T>> serviceMessage = MessageBundle.fromBundle(serviceGenericData);
        // A null payload is not an error here: the callback then gets error code -1 and null data.
        InteractionResult<T> serviceInfo = serviceMessage.getPayload();

        // Вызываем колбек
        invoker.invoke(bgResult, serviceInfo == null ? -1 : serviceInfo.getErrorCode(), serviceInfo == null ? null : serviceInfo.getPayload());

        // This returns true even when the invoker has no case for the command, so unknown commands
        // are consumed silently.
        return true;
    }

    /**
     * Отправить в сервис команду для выполнения
     *
     * @param command команда
     */
    private void sendCommand(DeviceCommand command) {
        // Passing getResultReceiver() is what routes the service's answer back into
        // dispatchResult.
        sendMessage(BoundedInteractC5Service.messageForCommand(command, getResultReceiver()));
    }

    /**
     * Отправить в сервис команду для выполнения с дополнительными параметрами
     *
     * @param command команда
     * @param data    дополнительные данные
     */
    private void sendCommand(DeviceCommand command, Bundle data) {
        Message msg = BoundedInteractC5Service.messageForCommand(command, getResultReceiver());
        // setData replaces the Message's data Bundle rather than merging into it, so every extra
        // for the command must already be in data.
        msg.setData(data);

        sendMessage(msg);
    }

    /**
     * Создать реализацию генератора действий
     *
     * @param command  команда, результат которой мы обрабатываем
     * @param callback колбек, который надо вызвать
     * @param <T>      полезная нагрузка
     * @return реализация
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private <T> CallbackInvoker<T> createGeneralInvoker(final DeviceCommand command, final AccessC5Callback callback) {
        return new CallbackInvoker<T>() {
            /**
             * Вызвать процедуру с заданными данными
             *
             * @param bgResult           результаты фоновой задачи
             * @param serviceErrorCode   код ошибки сервиса
             * @param serviceGenericData результаты сервиса
             * @return всегда false
             */
            @Override
            public boolean invoke(boolean bgResult, int serviceErrorCode, T serviceGenericData) {
                // Each case casts the payload to the type that command produces; a new command
                // needs a case here, or its result never reaches the callback.
                switch (command) {
                    case GET_DASHBOARD_DATA: {
                        callback.onDashboardDataReceived(bgResult, serviceErrorCode, (DashboardInfo) serviceGenericData);
                        break;
                    }
                    case CHECK_REACHABLE: {
                        // A missing payload means not reachable (false).
                        callback.onReachableChecked(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, false));
                        break;
                    }
                    case DO_LOGIN: {
                        callback.onLoginChecked(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, false));
                        break;
                    }
                    case CHECK_LOGIN_REQUIRED: {
                        // Unlike the other boolean results, a missing payload defaults to true, so
                        // an unknown answer is treated as login required.
                        callback.onLoginRequiredChecked(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, true));
                        break;
                    }
                    case GET_STATUS:
                    // Both status commands share one callback and the payload type C5Status.
                    case GET_STATUS_DISABLING_REBOOT: {
                        callback.onStatusReceived(bgResult, serviceErrorCode, (C5Status) serviceGenericData);
                        break;
                    }
                    case GET_C5_UPTIME: {
                        // A missing uptime is reported as 0.
                        callback.onWebUptimeReceived(bgResult, serviceErrorCode, Objects.safeLong((Long) serviceGenericData, 0L));
                        break;
                    }
                    case DISABLE_AUTO_REBOOT: {
                        // For the auto-reboot flags and for reboot, a missing payload defaults to
                        // true, unlike the login, unlock, reset and aiming results, which default
                        // to false.
                        callback.onSetLockFlag(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, true));
                        break;
                    }
                    case ENABLE_AUTO_REBOOT: {
                        callback.onUnsetLockFlag(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, true));
                        break;
                    }
                    case UNLOCK_C5: {
                        callback.onPerformUnlock(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, false));
                        break;
                    }
                    case FACTORY_RESET: {
                        callback.onResetDevice(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, false));
                        break;
                    }
                    case GET_STATUS_SILENTLY: {
                        callback.onSyncResultReceived(bgResult, serviceErrorCode, (DashboardInfo) serviceGenericData);
                        break;
                    }
                    case GET_WEB_AIM_DATA: {
                        callback.onWebAimDataReceived(bgResult, serviceErrorCode, (SignalInfo) serviceGenericData);
                        break;
                    }
                    case GET_REST_AIM_DATA: {
                        callback.onRestAimDataReceived(bgResult, serviceErrorCode, (SignalInfo) serviceGenericData);
                        break;
                    }
                    case APPLY_C5_CONFIG: {
                        callback.onConfigurationApplied(bgResult, serviceErrorCode, (ApplyConfigResult) serviceGenericData);
                        break;
                    }
                    case SCAN_FOR_SSIDS: {
                        callback.onScannedForSsids(bgResult, serviceErrorCode, (ScanSsidResult) serviceGenericData);
                        break;
                    }
                    case GET_AUTOUNLOCK_STATUS: {
                        callback.onAutoUnlockStatusReceived(bgResult, serviceErrorCode, (UnlockStatus) serviceGenericData);
                        break;
                    }
                    case GET_AUTO_PROVISION_STATUS: {
                        // The auto-provision status is passed as a raw String; null is passed
                        // through without a default.
                        callback.onAutoProvisionStatusReceived(bgResult, serviceErrorCode, (String) serviceGenericData);
                        break;
                    }
                    case APPLY_C5_CONFIG_AUTO_UNLOCK: {
                        callback.onAutoUnlockConfigurationApplied(bgResult, serviceErrorCode, (ApplyConfigResult) serviceGenericData);
                        break;
                    }
                    case SEND_AIMING_DONE: {
                        callback.onAimingDone(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, false));
                        break;
                    }
                    case REBOOT_DEVICE: {
                        callback.onWebRebootDevice(bgResult, serviceErrorCode, Objects.safeBoolean((Boolean) serviceGenericData, true));
                        break;
                    }
                    case GET_REST_DEVICE_INFO: {
                        callback.onRestDeviceInfoReceived(bgResult, serviceErrorCode, (DeviceStatus.StatusDescriptor) serviceGenericData);
                        break;
                    }
                    // An unhandled command returns false, but the caller ignores this value.
                    default: {
                        return false;
                    }
                }

                // Handled commands also return false; processGenericResult never looks at the
                // result.
                return false;
            }
        };
    }

    /**
     * Обработчик результата команды
     */
    private interface CallbackInvoker<T> {
        /**
         * Вызвать процедуру с заданными данными
         *
         * @param bgResult           результаты фоновой задачи
         * @param serviceErrorCode   код ошибки сервиса
         * @param serviceGenericData результаты сервиса
         * @return результат выполнения колбека
         */
        boolean invoke(boolean bgResult, int serviceErrorCode, T serviceGenericData);
    }
}
