/*
 * Shows and prints a bill statement for one contact. The screen reads a print type, a contact id
 * and a serialized summary from its intent, then loads bill items with status 1 and the period
 * totals from BillApi for a date range. Changing the range reloads both. Printing first makes sure
 * the coarse location permission is granted, then hands a BluetoothPrintTask to BluetoothPrinter.
 * Once connected, the task reads a two-letter prefix of the device name and either sends one
 * ESC/POS receipt with every item or queues a series of paged text jobs. The task reads the
 * activity's displayItems, contact, summary and printType, so a printout shows whatever was loaded
 * last.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.TimeRangeView;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.bill.adapter.BillAdapter;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.printer.BluetoothPrinter;
import com.renrimex.shangyitong.module.printer.EscPosCommands;
import com.renrimex.shangyitong.module.printer.ThermalPrinter;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_print_payable)
public class PrintBillActivity extends BaseActivity
{
    /**
     * The value 2 selects the customer side: findContact, API type 1 and the receivable labels.
     * Any other value, including 0 when the extra is missing, selects the supplier side:
     * findSupplier, API type 2 and the payable labels.
     */
    private int printType;
    /**
     * The same id goes to the adapter, to the contact lookup and to both BillApi requests.
     */
    private long userId;
    /**
     * The intent sets these milliseconds first. initContent then replaces them with 2015-01-01
     * through now, and the range listener replaces them on each change.
     */
    private long beginTime;
    private long endTime;
    private BillAdapter adapter;

    @ViewBinding(layoutId = R.id.lv_goods)
    private WrapContentListView listView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView phoneView;
    @ViewBinding(layoutId = R.id.tv_address)
    private TextView addressView;

    @ViewBinding(layoutId = R.id.shouorpay)
    private TextView directionLabel;
    @ViewBinding(layoutId = R.id.tv_total_amount)
    private TextView totalAmountView;
    @ViewBinding(layoutId = R.id.tv_total_account)
    private TextView totalAccountView;

    @ViewBinding(layoutId = R.id.tv_total_amounts)
    private TextView totalAmountsView;
    @ViewBinding(layoutId = R.id.tv_total_accounts)
    private TextView totalAccountsView;

    @ViewBinding(layoutId = R.id.jine_name)
    private TextView amountLabel;

    @ViewBinding(layoutId = R.id.leiji_name)
    private TextView accumulatedLabel;

    @ViewBinding(layoutId = R.id.jine_names)
    private TextView initialLabel;

    @ViewBinding(layoutId = R.id.leiji_names)
    private TextView receivedLabel;

    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;
    @ViewBinding(layoutId = R.id.btn_print)
    private Button printButton;

    /**
     * After the first non-empty result, displayItems and filteredItems point to the same list, so
     * clearing one clears the other.
     */
    private List<BillItem> displayItems = new ArrayList<>();
    private List<BillItem> filteredItems = new ArrayList<>();
    private Friend contact;
    /**
     * Holds the first two characters of the connected device name. It stays null until connect
     * runs, and every print branch compares against it.
     */
    private String printerModel;
    /**
     * Replaced by a new task on each print request.
     */
    private BluetoothPrintTask printTask;

    /**
     * Keeps only rows whose status is 1. For example, rows with statuses 1, 0, 1 leave two items
     * on screen and in the printout. On an error, the list from the previous load stays as it is.
     */
    ApiRequest.Callback<BillItemPage> itemsCallback = new ApiRequest.Callback<BillItemPage>()
    {
        @Override
        public void onResult(BillItemPage data, ApiError error)
        {
            if (error == null)
            {
                if (data.rows != null && data.rows.size() > 0)
                {
                    //取消覆盖
                    hideLoading();
                    displayItems.clear();
                    filteredItems.clear();
                    for (BillItem billItem : data.rows)
                    {
                        if (billItem.status == 1)
                        {
                            filteredItems.add(billItem);
                        }
                    }
                    // The field now refers to filteredItems itself, which is why the next load
                    // clears both lists before refilling.
                    displayItems = filteredItems;
                    adapter.setData(displayItems);
                }
                else
                {
                    hideLoading();
                    displayItems.clear();
                    filteredItems.clear();
                    adapter.setData(displayItems);
                }
            }
            else
            {
                hideLoading();
            }

        }
    };
    /**
     * A null result keeps the previous summary and labels. The error argument is not checked
     * separately.
     */
    ApiRequest.Callback<AccountSummary> summaryCallback = new ApiRequest.Callback<AccountSummary>()
    {
        @Override
        public void onResult(AccountSummary data, ApiError error)
        {
            if (data != null)
            {
                summary = data;
                bindSummary();
            }

        }
    };
    /**
     * Declared after the callbacks, but both callbacks only read this field when a response
     * arrives. readIntentExtras fills it from the "sumData" extra.
     */
    private AccountSummary summary = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent()
    {
        super.initContent();
        setTitleText("账单预览");

        // Must run before the summary check below, because summary comes from the intent.
        readIntentExtras();
        directionLabel.setVisibility(View.GONE);

        // All setup depends on the intent carrying "sumData". Without it, no adapter, click
        // listener or data load is set up, and the print button does nothing.
        if (summary != null)
        {
            bindSummary();

            listView.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));

            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPermissionAndPrint();
                }
            });

            // The adapter must exist before loadData, because itemsCallback calls adapter.setData.
            adapter = new BillAdapter(printType, userId);
            listView.setAdapter(adapter);

            // The contact found here supplies the name, phone and address for both print layouts.
            if (printType == 2)
            {
                contact = ContactManager.getInstance().findContact(userId);
            }
            else
            {
                contact = ContactManager.getInstance().findSupplier(userId);
            }

            // Replaces the begin and end times read from the intent, so the first load always
            // covers 2015-01-01 up to now.
            beginTime = DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime();
            endTime = (new Date()).getTime();
            loadData();
            Date start = DateUtils.parseDate("2015-01-01", "yyyy-MM-dd");
            Date end = new Date();
            timeRangeView.setMode(1);
            // Shows the same range that the first load used, so the view and the data agree.
            timeRangeView.setTimeRange(start, end);
            timeRangeView.setListener(new TimeRangeView.RangeListener()
            {
                @Override
                public void onRangeChanged(Date startTime, Date endTime)
                {
                    beginTime = startTime.getTime();
                    // The parameter named endTime hides the field, so the field is qualified with
                    // the outer instance.
                    PrintBillActivity.this.endTime = endTime.getTime();
                    loadData();
                }
            });
        }

    }

    /**
     * Both branches show the same four summary values. Only the label texts change with printType.
     * summaryCallback calls this again after each reload.
     */
    private void bindSummary()
    {
        if (printType == 2)
        {
            amountLabel.setText("应收货款");
            accumulatedLabel.setText("已发货款");
            initialLabel.setText("期初欠款");
            receivedLabel.setText("已收货款");
            totalAmountView.setText(summary.receivableAccount + "元");
            totalAccountView.setText(summary.orderAccount + "元");

            totalAmountsView.setText(summary.initialAccount + "元");
            totalAccountsView.setText(summary.receivedAccount + "元");
        }
        else
        {
            amountLabel.setText("应付账款");
            accumulatedLabel.setText("供货总额");
            initialLabel.setText("期初待付");
            receivedLabel.setText("已付账款");
            totalAmountView.setText(summary.receivableAccount + "元");
            totalAccountView.setText(summary.orderAccount + "元");

            totalAmountsView.setText(summary.initialAccount + "元");
            totalAccountsView.setText(summary.receivedAccount + "元");
        }

    }

    /**
     * Starts the item search and the period-sum request together. Only itemsCallback hides the
     * loading indicator. The item search takes millisecond bounds, while the sum request takes the
     * same bounds as yyyy-MM-dd day strings.
     */
    private void loadData()
    {
        showLoading("");
        if (printType == 2)
        {
            BillApi.searchAllCustomerBills(1, userId, 0, beginTime, endTime, itemsCallback);
        }
        else
        {
            BillApi.searchAllCustomerBills(2, userId, 0, beginTime, endTime, itemsCallback);
        }

        if (printType == 2)
        {
            BillApi.loadCustomerSumByPeriod(1, userId, DateUtils.formatMillis(beginTime, "yyyy-MM-dd"), DateUtils.formatMillis(endTime, "yyyy-MM-dd"), summaryCallback);
        }
        else
        {
            BillApi.loadCustomerSumByPeriod(2, userId, DateUtils.formatMillis(beginTime, "yyyy-MM-dd"), DateUtils.formatMillis(endTime, "yyyy-MM-dd"), summaryCallback);
        }

    }

    public static final int REQUEST_LOCATION = 1;

    /**
     * Printing proceeds only when coarse location is granted. Otherwise the result arrives in
     * onRequestPermissionsResult, which starts printing or shows the explanation dialog.
     */
    public void checkPermissionAndPrint()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
        }
        else
        {
            startBluetoothPrint();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_LOCATION)
        {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                //权限授权成功
                startBluetoothPrint();
            }
            else
            { //权限授权失败
                PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“位置信息”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener()
                {
                    @Override
                    public boolean onButtonClick(Dialog dialog, int which)
                    {
                        // Button value 2 opens this app's system settings page. Any other button,
                        // or cancelling the dialog, closes the screen.
                        if (which == 2)
                        {
                            Uri uri = Uri.parse("package:com.renrimex.shangyitong");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            // The return from settings lands in onActivityResult, which checks the
                            // permission again.
                            startActivityForResult(intent, REQUEST_LOCATION);
                        }
                        else
                        {
                            finish();
                        }
                        return true;
                    }

                    @Override
                    public void onCancel()
                    {
                        finish();
                    }
                });
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Re-runs the permission check for every request code. Coming back from settings therefore
     * prints if the permission is now granted, or asks for it again if not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        checkPermissionAndPrint();
    }

    @Override
    protected void onPageReady()
    {
        super.onPageReady();
    }

    private void readIntentExtras()
    {
        printType = getIntent().getIntExtra("print_type", 0);
        userId = getIntent().getLongExtra("userId", 0L);
        beginTime = getIntent().getLongExtra("beginTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        summary = (AccountSummary) getIntent().getSerializableExtra("sumData");
    }

    /**
     * The new task receives a null callback. The consumer below switches the loading indicator as
     * BluetoothPrinter reports integer states.
     */
    private void startBluetoothPrint()
    {
        showLoading(null);
        printTask = new BluetoothPrintTask(null);
        BluetoothPrinter.getInstance().startPrint(printTask, new Consumer<Integer>()
        {
            @Override
            public void accept(Integer state)
            {
                // states 6, 0 and 2 end the loading indicator
                if (state.intValue() != 6 && state.intValue() != 0 && state.intValue() != 2)
                {
                    showLoading(null);
                }
                else
                {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Turns the loaded items into printer jobs once BluetoothPrinter connects a device. Page 0
     * holds up to FIRST_PAGE_ITEMS rows and each later page holds up to OTHER_PAGE_ITEMS rows.
     */
    class BluetoothPrintTask extends ThermalPrinter
    {
        private static final int FIRST_PAGE_ITEMS = 10;
        private static final int OTHER_PAGE_ITEMS = 13;

        public BluetoothPrintTask(Runnable callback)
        {
            super(callback);
        }

        /**
         * Calls the parent first, then records the name prefix. Later code uses "Bl" or "TP" to
         * choose the single receipt and "DS" to choose block framing around the title.
         */
        @Override
        public void connect(BluetoothDevice device)
        {
            super.connect(device);
            String deviceName = device.getName();
            printerModel = deviceName.substring(0, 2);
        }

        /**
         * Works out how many item pages there are and which page carries the totals. Example with
         * 30 items: 20 remain after page 0, ceil(20/13) is 2, so pageCount is 3. 20 % 13 is 7,
         * which is not above 9, so tailPage is 3. Example with 33 items: 23 remain, pageCount is
         * 3, and 23 % 13 is 10, so tailPage is 4 and a fourth page holds only the totals.
         */
        @Override
        public void execute()
        {
            int pageCount = 1;
            int tailPage = 1;

            int itemSize = displayItems.size();
            if (itemSize - FIRST_PAGE_ITEMS > 0)
            {
                itemSize = itemSize - FIRST_PAGE_ITEMS;
                // The compound assignment casts the ceiling, a double, back to int.
                pageCount += Math.ceil(itemSize / 13f);
                //行数超过尾页容纳时，需要新增页面
                if (itemSize % 13 > OTHER_PAGE_ITEMS - 4)
                {
                    // The totals need an extra page that contains no items.
                    tailPage = pageCount + 1;
                }
                else
                {
                    tailPage = pageCount;
                }
            }
            else if (itemSize > FIRST_PAGE_ITEMS - 2)
            {
                // With 9 or 10 items, everything fits on page 0 but the totals move to a second
                // page. For example, 9 items give pageCount 1 and tailPage 2.
                tailPage = 2;
            }

            // All page jobs are queued before the parent's execute runs.
            printPages(0, tailPage, pageCount);

            super.execute();
        }

        /**
         * Prints one page and then recurses to the next until page tailPage - 1 has been printed.
         * For "Bl" and "TP" printers, only page 0 is printed.
         */
        private void printPages(int page, int tailPage, int pageCount)
        {
            int offset;
            int pageSize;
            if (page == 0)
            {
                offset = 0;
                // A "Bl" or "TP" printer gets every item on page 0, because its receipt is one
                // continuous strip.
                pageSize = (printerModel.equals("Bl") || printerModel.equals("TP"))
                        ? displayItems.size() : Math.min(FIRST_PAGE_ITEMS, displayItems.size());
            }
            else
            {
                // Example: page 2 starts at (2 - 1) * 13 + 10 = 23. With 30 items, it takes
                // min(13, 7) = 7 rows.
                offset = (page - 1) * OTHER_PAGE_ITEMS + FIRST_PAGE_ITEMS;
                pageSize = Math.min(OTHER_PAGE_ITEMS, displayItems.size() - offset);
            }

            List<BillItem> data;
            // A page that starts past the last item gets null data, so it prints only its page
            // header and, if it is the tail page, the totals.
            if (offset >= displayItems.size())
            {
                data = null;
            }
            else
            {
                data = displayItems.subList(offset, offset + pageSize);
            }

            printPage(data, page, tailPage, pageCount);

            if (page != tailPage - 1 && !printerModel.equals("Bl") && !printerModel.equals("TP"))
            {
                //非最后页
                printPages(page + 1, tailPage, pageCount);
            }
        }

        /**
         * Builds the customer block of name, phone and address. The empty fourth string fills the
         * last slot passed to pairRows.
         */
        private String drainQueue()
        {
            return formatTable(pairRows(new String[]{String.format("客户名称: %s", contact.name),
                    String.format("联系电话：%s", contact.phone),
                    String.format("地址: %s", contact.address),
                    ""}));
        }

        /**
         * Uses the same four summary values as the screen. The wording depends on printType.
         */
        private String buildFooterText()
        {
            String row1;
            String row2;
            String row3;
            String row4;

            if (printType == 2)
            {
                row1 = TextFormatter.fillTemplatePrice("应收货款: {0}元", summary.receivableAccount);
                row2 = TextFormatter.fillTemplatePrice("已发货款: {0}元", summary.orderAccount);
                row3 = TextFormatter.fillTemplatePrice("期初欠款: {0}元", summary.initialAccount);
                row4 = TextFormatter.fillTemplatePrice("已收货款: {0}元", summary.receivedAccount);
            }
            else
            {
                row1 = TextFormatter.fillTemplatePrice("应付货款: {0}元", summary.receivableAccount);
                row2 = TextFormatter.fillTemplatePrice("供货总额: {0}元", summary.orderAccount);
                row3 = TextFormatter.fillTemplatePrice("期初待付: {0}元", summary.initialAccount);
                row4 = TextFormatter.fillTemplatePrice("已付货款: {0}元", summary.receivedAccount);
            }

            return formatTable(pairRows(new String[]{row1, row2, row3, row4}));
        }

        /**
         * Builds the text for one page, then queues the jobs that send it. For the paged path, the
         * header shows page + 1 out of lastPage, which is the tail page count, not pageCount.
         */
        private void printPage(List<BillItem> data, int page, int lastPage, int pageCount)
        {
            List<List<PrintCell>> tableRows = new ArrayList<>();
            if (data != null)
            {
                List<PrintCell> headerCells = new ArrayList<>();
                headerCells.add(new PrintCell("时间"));
                // The time column takes its default width. Category and amount are given 15.
                headerCells.add(new PrintCell("类别", 15));
                headerCells.add(new PrintCell("金额", 15));
                tableRows.add(headerCells);

                for (BillItem item : data)
                {
                    List<PrintCell> cells = new ArrayList<>();
                    cells.add(new PrintCell(DateUtils.formatDate(new Date(item.billTime), "yyyy-MM-dd HH:mm")));
                    cells.add(new PrintCell(item.typeName));
                    cells.add(new PrintCell(TextFormatter.fillTemplatePrice("{0}元", item.realMoney)));

                    tableRows.add(cells);
                }
            }

            StringBuilder sbHeader = new StringBuilder();
            StringBuilder sbFooter = new StringBuilder();
            StringBuilder sbBody = new StringBuilder();
            sbHeader.append(String.format("第%d页/共%d页                                                                      %s\n\n",
                    page + 1, lastPage, "有了商一通·生意更轻松"));
            // Only page 0 carries the centred title and the customer block. sbFooter holds that
            // title, which is printed in double height after the page header.
            if (page == 0)
            {
                sbFooter.append(centerLine("个人账单汇总"));
                sbBody.append(drainQueue());
            }

            if (data != null)
            {
                sbBody.append(layoutTable(tableRows));
            }

            // Only the last page appends the totals table after its items.
            if (page == lastPage - 1)
            {
                String footerText = buildFooterText();
                sbBody.append(footerText);
            }

            String content = sbBody.toString();

            // The captured builders and data are read only when this job runs on the printer
            // queue.
            enqueue(new Runnable()
            {
                @Override
                public void run()
                {
                    if (printerModel.equals("Bl") || printerModel.equals("TP"))
                    {
                        // Resets the printer before the one-piece receipt, which ignores the paged
                        // text built above.
                        writeBytesQuietly(EscPosCommands.INIT_PRINTER);
                        printSummaryReceipt(data);
                    }
                    else
                    {
                        // These two jobs are queued only when this outer job runs, not while the
                        // pages are being laid out.
                        enqueue(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                clearBuffer();
                                initialize(false);
                                delay(600);
                            }
                        });
                        enqueue(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                LogUtils.logDebug("PRINT", "content:" + content);
                                printChunked(sbHeader.toString());
                                setDoubleHeight();
                                // "DS" printers get the title between beginBlock and endBlock.
                                // Every other prefix in this branch uses the status request and
                                // heartbeat pair instead.
                                if (printerModel.equals("DS"))
                                {
                                    beginBlock();
                                    printChunked(sbFooter.toString());
                                    endBlock();
                                }
                                else
                                {
                                    sendStatusRequest();
                                    printChunked(sbFooter.toString());
                                    sendHeartbeat();
                                }

                                cancelDoubleHeight();

                                // The body holds the customer block, the item table and the
                                // totals, in whichever combination this page built.
                                printChunked(content);
                                delay(6000);

                                sendFontReset();
                            }
                        });
                    }
                }
            });
        }

        /**
         * Prints the whole statement as one ESC/POS receipt: title, customer details, a
         * three-column item list, the totals, a QR code and the slogan, then a cut. Null data
         * prints the column headings with no rows.
         */
        private void printSummaryReceipt(List<BillItem> data)
        {
            // EscPosCommands.ALIGN and SET_CHAR_SIZE are shared static arrays, and byte 2 is
            // overwritten in place before each write. Every change is set back to 0 further down,
            // so later writes start from alignment 0 and size 0.
            EscPosCommands.ALIGN[2] = 1;
            writeBytesQuietly(EscPosCommands.ALIGN);
            EscPosCommands.SET_CHAR_SIZE[2] = 17;
            writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
            String title = "个人账单汇总\n";
            printText(title);
            EscPosCommands.ALIGN[2] = 0;
            writeBytesQuietly(EscPosCommands.ALIGN);
            EscPosCommands.SET_CHAR_SIZE[2] = 0;
            writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
            feedNewlines(2);
            printBlankLine();

            StringBuilder sbHeader = new StringBuilder();
            sbHeader.append(String.format("客户名称: %s", contact.name))
                    .append("        ")
                    .append(String.format("联系电话: %s", contact.phone))
                    .append("\n")
                    .append(String.format("地址: %s", contact.address))
                    .append("\n");

            printText(sbHeader.toString());
            feedNewlines(1);
            printBlankLine();
            feedNewlines(1);

            String time = "时间";
            String cat = "类别";
            String money = "金额";

            // The first row written here is the column headings. The items that follow use the
            // same three-column call.
            printThreeLines(time, cat, money);

            feedNewlines(1);

            if (data != null)
            {
                for (BillItem item : data)
                {
                    time = DateUtils.formatDate(new Date(item.billTime), "yyyy-MM-dd HH:mm");
                    cat = item.typeName;
                    // Amounts here carry no "元" suffix, unlike the paged table.
                    money = TextFormatter.fillTemplatePrice("{0}", item.realMoney);

                    printThreeLines(time, cat, money);
                    feedNewlines(1);
                }
            }

            feedNewlines(1);
            printBlankLine();
            feedNewlines(1);

            String row1;
            String row2;
            String row3;
            String row4;

            // The same label choice as buildFooterText, but here each row is printed on its own
            // line.
            if (printType == 2)
            {
                row1 = TextFormatter.fillTemplatePrice("应收货款: {0}元", summary.receivableAccount);
                row2 = TextFormatter.fillTemplatePrice("已发货款: {0}元", summary.orderAccount);
                row3 = TextFormatter.fillTemplatePrice("期初欠款: {0}元", summary.initialAccount);
                row4 = TextFormatter.fillTemplatePrice("已收货款: {0}元", summary.receivedAccount);
            }
            else
            {
                row1 = TextFormatter.fillTemplatePrice("应付货款: {0}元", summary.receivableAccount);
                row2 = TextFormatter.fillTemplatePrice("供货总额: {0}元", summary.orderAccount);
                row3 = TextFormatter.fillTemplatePrice("期初待付: {0}元", summary.initialAccount);
                row4 = TextFormatter.fillTemplatePrice("已付货款: {0}元", summary.receivedAccount);
            }

            StringBuilder sbFooter = new StringBuilder();
            sbFooter.append(row1).append("\n")
                    .append(row2).append("\n")
                    .append(row3).append("\n")
                    .append(row4);
            printText(sbFooter.toString());
            feedNewlines(2);

            // The QR code bytes are built once and sent centred, followed by the slogan line.
            byte[] printData = buildQrCode("http://www.tradeapp.example");
            EscPosCommands.ALIGN[2] = 1;
            writeBytesQuietly(EscPosCommands.ALIGN);
            writeBytesQuietly(printData);

            String t1;
            String t2;
            t1 = "\n";
            t2 = "有了商一通·生意更轻松";
            printText(t1 + t2 + "\n");
            EscPosCommands.ALIGN[2] = 0;
            writeBytesQuietly(EscPosCommands.ALIGN);

            feedNewlines(2);

            // Ends the receipt with a feed and a paper cut after the alignment has been restored.
            writeBytesQuietly(EscPosCommands.CUT_WITH_FEED);
        }
    }
}
