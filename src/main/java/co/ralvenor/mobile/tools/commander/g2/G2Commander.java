package co.ralvenor.mobile.tools.commander.g2;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.tools.callbacks.AccessG2Callback;
import co.ralvenor.mobile.tools.commander.BaseCommander;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.MessageBundle;
import co.ralvenor.mobile.tools.services.g2.BoundedInteractG2Service;

/**
 * Commander-диспетчер для быстрого выполнения необходимых задач при общении с G2 оборудованием
 */
@SuppressWarnings("unused")
public class G2Commander extends BaseCommander<AccessG2Callback> {
    // Extra-константы
    public static final String EXTRA_PRESET = G2Commander.class.getName() + ".EXTRA_PRESET";

    // Лог
    private static final Log log = LogFactory.create(G2Commander.class);

    /**
     * Основной конструктор
     *
     * @param context  контекст
     * @param callback колбек клиента с нужными методами
     * @param listener listener для отслеживаний соединения
     */
    public G2Commander(Context context, @NonNull AccessG2Callback callback, CommandConnectionListener listener) {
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
        // The result arrives in onSyncResultReceived as DashboardData, separately from
        // onDashboardDataReceived.
        sendCommand(DeviceCommand.GET_STATUS_SILENTLY);
    }

    /**
     * Запросить статус
     */
    public void requestStatus() {
        sendCommand(DeviceCommand.GET_STATUS);
    }

    /**
     * Сбросить настройки G2
     */
    public void resetDevice() {
        sendCommand(DeviceCommand.FACTORY_RESET);
    }

    /**
     * Перезагрузить устройство
     */
    public void rebootDevice() {
        sendCommand(DeviceCommand.REBOOT_DEVICE);
    }

    /**
     * Проверить подключаемость web-сервера на устройство
     */
    public void checkReachable() {
        sendCommand(DeviceCommand.CHECK_REACHABLE);
    }

    /**
     * Выполнить вход в систему управления на устройстве
     */
    public void doLogin() {
        sendCommand(DeviceCommand.DO_LOGIN);
    }

    /**
     * Запросить текущую конфигурацию устройства
     */
    public void requestConfig() {
        // The result arrives in onCurrentConfigReceived as a PresetG2, the same type that
        // applyConfiguration sends.
        sendCommand(DeviceCommand.LOAD_G2_CONFIG);
    }

    /**
     * Применить конфигурацию на устройство
     *
     * @param preset         данные о пресете
     */
    public void applyConfiguration(PresetG2 preset) {
        Bundle bundle = new Bundle();
        // PresetG2 must be Serializable; a null preset is stored as null and is not rejected here.
        bundle.putSerializable(EXTRA_PRESET, preset);

        sendCommand(DeviceCommand.APPLY_G2_CONFIG, bundle);
    }

    /**
     * Вернуть класс сервиса
     *
     * @return {@link BoundedInteractG2Service}
     */
    @NonNull
    @Override
    protected Class<? extends Service> getServiceClass() {
        return BoundedInteractG2Service.class;
    }

    /**
     * fromService becomes bgResult for every callback.
     */
    @Override
    protected boolean dispatchResult(boolean fromService, DeviceCommand command, Bundle data, AccessG2Callback callback) {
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
        // A missing payload gives error code -1 and null data to the callback.
        InteractionResult<T> serviceInfo = serviceMessage.getPayload();

        // Вызываем колбек
        invoker.invoke(bgResult, serviceInfo == null ? -1 : serviceInfo.getErrorCode(), serviceInfo == null ? null : serviceInfo.getPayload());

        // This returns true whether or not the command is handled in the invoker.
        return true;
    }

    /**
     * Отправить в сервис команду для выполнения
     *
     * @param command команда
     */
    private void sendCommand(DeviceCommand command) {
        // getResultReceiver() routes the service's answer back into dispatchResult.
        sendMessage(BoundedInteractG2Service.messageForCommand(command, getResultReceiver()));
    }

    /**
     * Отправить в сервис команду для выполнения с дополнительными параметрами
     *
     * @param command команда
     * @param data    дополнительные данные
     */
    private void sendCommand(DeviceCommand command, Bundle data) {
        Message msg = BoundedInteractG2Service.messageForCommand(command, getResultReceiver());
        // setData replaces the Message's data Bundle, so the preset must travel inside data.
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
    private <T> CallbackInvoker<T> createGeneralInvoker(final DeviceCommand command, final AccessG2Callback callback) {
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
                // Payloads here are cast with no fallback default, unlike C5Commander, so a
                // missing result reaches the callback as null.
                switch (command) {
                    case GET_DASHBOARD_DATA: {
                        callback.onDashboardDataReceived(bgResult, serviceErrorCode, (DashboardData) serviceGenericData);
                        break;
                    }
                    case CHECK_REACHABLE: {
                        callback.onReachableChecked(bgResult, serviceErrorCode, (Boolean) serviceGenericData);
                        break;
                    }
                    case DO_LOGIN: {
                        callback.onLoginChecked(bgResult, serviceErrorCode, (Boolean) serviceGenericData);
                        break;
                    }
                    case GET_STATUS: {
                        callback.onStatusReceived(bgResult, serviceErrorCode, (G2Status) serviceGenericData);
                        break;
                    }
                    case FACTORY_RESET: {
                        // Reset and reboot report an Integer, not a Boolean as the C5 results do.
                        callback.onResetDevice(bgResult, serviceErrorCode, (Integer) serviceGenericData);
                        break;
                    }
                    case REBOOT_DEVICE: {
                        callback.onRebootDevice(bgResult, serviceErrorCode, (Integer) serviceGenericData);
                        break;
                    }
                    case GET_STATUS_SILENTLY: {
                        callback.onSyncResultReceived(bgResult, serviceErrorCode, (DashboardData) serviceGenericData);
                        break;
                    }
                    case APPLY_G2_CONFIG: {
                        callback.onConfigurationApplied(bgResult, serviceErrorCode, (ApplyConfigResult) serviceGenericData);
                        break;
                    }
                    case LOAD_G2_CONFIG: {
                        callback.onCurrentConfigReceived(bgResult, serviceErrorCode, (PresetG2) serviceGenericData);
                        break;
                    }
                    // An unhandled command drops the result without calling the callback; the
                    // return value is ignored.
                    default: {
                        return false;
                    }
                }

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
