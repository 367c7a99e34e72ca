// Stand-in for Anko 0.10.x (anko-sdk27-coroutines), which no registry serves: listeners whose
// suspend handlers run in a coroutine on the main thread. The handler is the only parameter, so the
// app's trailing lambdas, `handler = ...` arguments and positional handler objects all reach it;
// its view parameters are non-null, which handler classes declaring them nullable also satisfy.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private val handlerScope = MainScope()

fun View.onClick(handler: suspend CoroutineScope.(View) -> Unit) {
    setOnClickListener { v -> handlerScope.launch { handler(v) } }
}

fun View.onFocusChange(handler: suspend CoroutineScope.(View, Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> handlerScope.launch { handler(v, hasFocus) } }
}

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(CompoundButton, Boolean) -> Unit) {
    setOnCheckedChangeListener { button, isChecked -> handlerScope.launch { handler(button, isChecked) } }
}

fun RadioGroup.onCheckedChange(handler: suspend CoroutineScope.(RadioGroup, Int) -> Unit) {
    setOnCheckedChangeListener { group, checkedId -> handlerScope.launch { handler(group, checkedId) } }
}
