/*
 * Wraps a mutable AgentSalaryItemBean list, and can be serialized because its element type is
 * Serializable too.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class AgentSalaryAwardBean(
    var list: MutableList<AgentSalaryItemBean>
): BaseData(), Serializable
