/*
 * Adds no members of its own; all behaviour comes from BaseVM.
 */
package com.ts.bj.module.liveauthen.viewModel

import com.ts.bj.libcommon.base.BaseVM

class TaskCertificationViewModel : BaseVM()
