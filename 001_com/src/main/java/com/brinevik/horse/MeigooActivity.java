package com.brinevik.horse;

/** The yungou screen that Earnmoney.showYunGou opens: the same bar and page as the credit mall. */
public class MeigooActivity extends CreditActivity {
}
