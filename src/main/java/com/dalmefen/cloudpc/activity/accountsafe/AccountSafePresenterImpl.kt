/*
 * The account-security presenter adds nothing to the behaviour it inherits from BasePresenterImpl.
 */
package com.dalmefen.cloudpc.activity.accountsafe

import com.dalmefen.cloudpc.base.BasePresenterImpl

class AccountSafePresenterImpl : BasePresenterImpl<AccountSafeContract.AccountSafeView>(),AccountSafeContract.AccountSafePresenter {}
