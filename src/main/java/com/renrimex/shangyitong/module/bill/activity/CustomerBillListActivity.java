/*
 * Shows the bill list for one contact or supplier, or a list shared by another owner, with a
 * summary header above it. Intent extras set the party (user_id), the side (type, where 2 selects
 * contacts) and whether the list is shared (a non-blank owner_phone). Filter values from the
 * header go into the adapter through loadBills and into the summary request through requestBills.
 * Each finished list load also re-requests the summary, and the latest non-null result is kept in
 * billSummary for printing. Tapping an item opens a screen chosen by its type, and an item action
 * discards the bill and reloads. The inner BillPrinter turns unsettled bills into receipt text and
 * picks a command sequence from the connected device's name.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.adapter.BillListAdapter;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.view.BillSummaryHeader;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.printer.EscPosCommands;
import com.renrimex.shangyitong.module.printer.ThermalPrinter;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.util.WeChatShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_customer_bill_list)
public class CustomerBillListActivity extends BaseActivity {
    private String userName;
    @ViewBinding(layoutId = R.id.lv_bill_list)
    private GpListView billListView;
    private BillListAdapter billAdapter;
    private BillSummaryHeader headerView;

    /**
     * Null until a summary request returns a non-null result; the print menu passes whatever it
     * holds at click time, even if no summary has arrived yet.
     */
    private AccountSummary billSummary; //记录客户汇总数据以备打印使用

    /**
     * filterDate starts empty and filterStatus starts at "0"; only the header listener replaces
     * them, and they are always passed together to loadBills and requestBills.
     */
    String filterDate="",filterStatus="0";
    /**
     * Looked up only for non-shared lists. It stays null for shared bills or when the id matches
     * no entry, which hides the history menu item and blocks printing.
     */
    private Friend customer;
    /**
     * Holds the first two characters of the connected device's name, set in BillPrinter.connect
     * and compared inside the print job.
     */
    private String printerName;
    private BillPrinter printer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private long userId;
    private String ownerPhone;
    /**
     * 2 (the default) looks up contacts and requests summaries with kind 1; any other value uses
     * suppliers and kind 2.
     */
    private int billType;
    @Override
    protected void initContent() {
        super.initContent();
        // readIntentExtras must run first: it sets billType from the "type" extra (default 2), and
        // the contact-or-supplier lookup below branches on it.
        readIntentExtras();
        userId = getIntent().getLongExtra("user_id", 0);

        // Shared lists skip the contact lookup, so customer stays null and the title is fixed.
        if (isSharedBill())
            setTitleText("分享的账单");
        else {
            if (billType == 2) {
                customer = ContactManager.getInstance().findContact(userId);
            }else {
                customer = ContactManager.getInstance().findSupplier(userId);
            }
            if (customer != null)
                setTitleText(customer.name + "的账单");
            else
                setTitleText("账单");
            setRightImage(R.mipmap.upper_right_point);
        }


        // The header is built in code with a null second argument. Each listener callback changes
        // one filter, then refreshes both the adapter filter and the summary.
        headerView=new BillSummaryHeader(this,null);
        headerView.setLister(new BillSummaryHeader.OnSummaryChangeListener() {
            @Override
            public void onAccountChanged(String account) {
                // The value reported by onAccountChanged becomes the date filter, while the status
                // filter keeps its last value.
                filterDate = account;
                loadBills(filterDate, filterStatus);
                requestBills(filterDate, filterStatus);
            }

            @Override
            public void onTimeChanged(String cur_time) {
                filterStatus = cur_time;
                loadBills(filterDate, filterStatus);
                requestBills(filterDate,filterStatus);
            }
        });
        billListView.setHeaderView(headerView);

        // The adapter receives the side, owner phone and party id read from the intent, so
        // readIntentExtras must already have run.
        billAdapter = new BillListAdapter(billType,ownerPhone,userId);
        billAdapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {

            @Override
            public void onLoadFinished(boolean error) {
                // Runs after every page load, error or not, so the summary header is re-requested
                // along with each list refresh.
                requestBills(filterDate, filterStatus);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onItemSelected(BillItem item) {
                // Taps on a shared list do nothing.
                if (!isSharedBill()) {
                    // For example, type 7 with friendStatus 4 opens the order screen by orderId,
                    // like types 1 and 3, and any other type 7 goes to the return editor, like
                    // type 6. Types 8 and 9 open the supplier return screen. Any other type opens
                    // the bill editor, passing its id and its settled flag as is_discard.
                    switch (item.type) {
                        case 1:
                        case 3:
                            ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.orderId);
                            break;
                        case 6:
                            ActivityStack.start(CreateReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                            break;
                        case 7:
                            if(item.friendStatus == 4){
                                ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.orderId);
                            }else {
                                ActivityStack.start(CreateReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                            }
                            break;
                        case 8:
                            ActivityStack.start(SupplierReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                            break;
                        case 9:
                            ActivityStack.start(SupplierReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                            break;
                        default:
                            ActivityStack.start(CreateBillActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                            break;
                    }
                }
            }

            @Override
            public void onItemAction(int actionId, BillItem data) {
                // Every action id is handled the same way: the bill is discarded.
                updateBill(data);
            }
        });
    }

    /**
     * When an extra is missing, the strings become null, user_id becomes 0 and type becomes 2.
     */
    private void readIntentExtras() {
        userId = getIntent().getLongExtra("user_id", 0);
        userName = getIntent().getStringExtra("user_name");
        ownerPhone = getIntent().getStringExtra("owner_phone");
        billType = getIntent().getIntExtra("type", 2);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // Query params must be set before the adapter is attached and reload starts the first
        // load.
        loadBills(filterDate, filterStatus);
        billListView.setAdapter(billAdapter);
        billListView.reload();
    }


    @Override
    protected void onRightPreClick() {
        // Print is always index 0, and history becomes index 1 only when customer was found, so
        // each selected index maps to a fixed action.
        List<String> items = new ArrayList<>();
        items.add("打印");
        if (customer != null) {
            items.add("历史账单数据");
        }
        SingleItemSelectorDialog.showItems("", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer select, String text) {
                // Printing needs a found customer; without one, only a toast is shown. Both
                // branches start PrintBillActivity with the same extras, including billSummary,
                // which may still be null.
                if (select == 0) {
                    if (customer != null) {
                        if (billType == 1 || billType == 2
                                || billType == 3 || billType == 4)
                              ActivityStack.start(PrintBillActivity.class, "userId", userId, "sumData", billSummary,"print_type",billType);
                        else
                          ActivityStack.start(PrintBillActivity.class, "userId", userId, "sumData", billSummary,"print_type",billType);
                    } else {
                        ToastUtils.showToast("暂无可打印数据");
                    }
                } else if (select== 1) {
                    // Reached only when the history item exists, which requires a non-null
                    // customer.
                    ActivityStack.start(BillHistoryActivity.class,"user_name",""+customer.name,"user_id",customer.userId);
                } else if (select == 2) {
                    // Shares a web page whose query carries the logged-in account's phone and this
                    // party's id, with a message naming the account.
                    WeChatShare.shareWebpage(String.format("http://share.example/share/?ownerPhone=%s&relateUserId=%d", AccountManager.getInstance().getAccount().phone, userId),
                            null,String.format("%s向你发送了账单流水，请查看.", AccountManager.getInstance().getAccount().name));
                }
            }
        });
    }

    /**
     * Only updates the adapter's filter, together with the party id; the summary is fetched
     * separately by requestBills.
     */
    private void loadBills(String filterDate,String filterStatus) {
        billAdapter.setFilter(userId,filterDate,filterStatus);
    }

    /**
     * Shared lists request the summary by owner phone and id and ignore the filters. Otherwise,
     * kind 1 is sent for billType 2 and kind 2 for any other type, along with both filters. A null
     * result leaves the previous summary and header unchanged, and the error is not shown.
     */
    private void requestBills(String filterDate,String filterStatus) {
        ApiRequest.Callback<AccountSummary> loadSummaryCallback = new ApiRequest.Callback<AccountSummary>() {
            @Override
            public void onResult(AccountSummary result, ApiError error) {
                if (result !=null) {
                    billSummary = result;
                    headerView.bindData(billSummary,billType);
                }
            }
        };
        if (isSharedBill())
            BillApi.loadSharedCustomerSum(ownerPhone, userId,loadSummaryCallback);
        else {
            if(billType == 2){
                BillApi.loadCustomerSum(1,userId, filterDate, filterStatus, loadSummaryCallback);
            }else {
                BillApi.loadCustomerSum(2,userId, filterDate, filterStatus, loadSummaryCallback);
            }
        }
    }

    /**
     * Reloads the list only when the discard reports true; a false result leaves the screen as it
     * is.
     */
    private void updateBill(final BillItem data) {
        BillManager.getInstance().discardBill(data, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean result, ApiError error) {
                 if(result){
                     billListView.reload();
                 }
            }
        });
    }

    /**
     * Any non-blank owner_phone extra marks the list as shared by that owner.
     */
    private boolean isSharedBill() {
        return !StringUtils.isBlank(ownerPhone);
    }

    /**
     * Prints a personal bill summary: a title, the customer's name, phone and address, a
     * four-column table of unsettled bills, and two totals. customer, bills and billSummary must
     * all be set before execute runs.
     */
    class BillPrinter extends ThermalPrinter {
        List<BillItem> bills;

        public BillPrinter(Runnable onReady) {
            super(onReady);
        }

        @Override
        public void connect(BluetoothDevice target) {
            super.connect(target);
            String deviceName = target.getName();
            // Only the first two characters are kept, and the print job chooses its commands by
            // them.
            printerName = deviceName.substring(0,2);

        }

        @Override
        public void execute() {
            // The title goes into content, which is printed in double height; everything else goes
            // into body, which is printed normally.
            StringBuilder content = new StringBuilder();
            content.append(centerLine("个人账单汇总"));
            final StringBuilder body = new StringBuilder();
            body.append(formatTable(pairRows(new String[]{
                    String.format("客户名称: %s", customer.name),
                    String.format("联系电话: %s", customer.phone)})));
            body.append(String.format("地址: %s\n", customer.address));
            List<List<PrintCell>> table = new ArrayList<>();
            List<PrintCell> header = new ArrayList<>();
            header.add(new PrintCell("时间"));
            header.add(new PrintCell("类别",10));
            header.add(new PrintCell("金额",15));
            header.add(new PrintCell("账款"));
            table.add(header);
            // Only unsettled bills are printed and summed. For example, unsettled amounts of 120.5
            // and 30 plus one settled bill of 50 give two rows and a receivable of 150.5. Both the
            // amount and account columns show realMoney.
            double sums=0;
            for (BillItem bill : bills) {
                if (!bill.isSettled()){
                    sums += bill.realMoney;
                    List<PrintCell> row = new ArrayList<>();
                    row.add(new PrintCell(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm")));
                    row.add(new PrintCell(bill.typeName));
                    row.add(new PrintCell(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney)));
                    row.add(new PrintCell(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney)));
                    table.add(row);
                }
            }
            body.append(layoutTable(table));
            body.append(TextFormatter.fillTemplatePrice("应收账款: {0}元\n",sums));
            // The cumulative figure comes from the last loaded summary, so it reflects the filters
            // at the time that summary was loaded, not the rows above.
            body.append(TextFormatter.fillTemplatePrice("应收累计: {0}元\n",billSummary.receivableAccount));
            body.append("备注: ");

            // The job is queued before super.execute runs, so it is already in the queue when the
            // base class proceeds.
            enqueue(new Runnable() {
                @Override
                public void run() {

                    // 按打印机名称前缀选择打印方式
                    if(printerName.equals("Bl")||printerName.equals("TP")){
                        writeBytesQuietly(EscPosCommands.INIT_PRINTER);
                        drainQueue();
                    }else{
                        enqueue(new Runnable() {
                            @Override
                            public void run() {
                                // Clears, initializes, and waits 800 ms before any text is sent,
                                // then switches to double height for the title.
                                clearBuffer();
                                initialize(true);
                                delay(800);
                                LogUtils.logInfo("PRINT","content:"+content+body);
                                setDoubleHeight();

                                // This prefix wraps the title in a block; other printers get a
                                // status request before the title and a heartbeat after it.
                                if(printerName.equals("DS")){
                                    beginBlock();
                                    printChunked(content.toString());
                                    endBlock();
                                }else{
                                    sendStatusRequest();
                                    printChunked(content.toString());
                                    sendHeartbeat();
                                }

                                cancelDoubleHeight();
                                printChunked(body.toString());

                                // Waits one second after the body before resetting the font.
                                delay(1000);
                                sendFontReset();
                            }
                        });
                    }
                }
            });
            super.execute();
        }
        /**
         * Prints only the labels 时间, 类别 and 金额, each with its own alignment, then feeds two lines
         * and cuts; no bill rows or totals go out on this path.
         */
        private void drainQueue(){
            feedNewlines(1);
            // The third byte of ALIGN is rewritten before each write, so the three labels go out
            // with values 0, 1 and 2 in turn; the array keeps 2 afterward.
            EscPosCommands.ALIGN[2]=0;
            writeBytesQuietly(EscPosCommands.ALIGN);
            printText("时间");

            EscPosCommands.ALIGN[2]=1;
            writeBytesQuietly(EscPosCommands.ALIGN);
            printText("类别");

            EscPosCommands.ALIGN[2]=2;
            writeBytesQuietly(EscPosCommands.ALIGN);
            printText("金额");
            feedNewlines(2);
            writeBytesQuietly(EscPosCommands.CUT_WITH_FEED);
        }
    }
}
