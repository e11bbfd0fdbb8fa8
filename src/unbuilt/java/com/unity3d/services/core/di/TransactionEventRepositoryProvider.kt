/*
 * Returns a new AndroidTransactionEventRepository on each invoke; having no dependencies, it is a
 * stateless object that never touches the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository

internal object TransactionEventRepositoryProvider : Function0<TransactionEventRepository> {

    override fun invoke(): TransactionEventRepository =
        AndroidTransactionEventRepository()
}
