/*
 * The call forms in which MainDetailPageActivity reads the profile (data.getAvatar(), ...) and its
 * view model's LiveData (viewmodel.getDetailData(), ...); each hands on to the property of that
 * name. The photos and tags come as fresh mutable lists, which the page adds to and hands to its
 * adapters.
 */
package com.ts.bj.module.main.detail

import com.ts.bj.libcommon.bean.PhotoData
import com.ts.bj.libcommon.bean.RecommendDetail

internal fun RecommendDetail.getUid() = uid
internal fun RecommendDetail.getAvatar() = avatar
internal fun RecommendDetail.getNickname() = nickname
internal fun RecommendDetail.getGender() = gender
internal fun RecommendDetail.getAge() = age
internal fun RecommendDetail.getOnline() = online
internal fun RecommendDetail.getDiatance() = diatance
internal fun RecommendDetail.getVerification() = verification
internal fun RecommendDetail.getVer_video() = ver_video
internal fun RecommendDetail.getSignature() = signature
internal fun RecommendDetail.getAudio() = audio
internal fun RecommendDetail.getTags() = tags?.toMutableList()
internal fun RecommendDetail.getPhotos(): MutableList<PhotoData?>? = photos?.toMutableList()

internal fun MainDetailPageViewModel.getDetailData() = detailData
internal fun MainDetailPageViewModel.getBlockAddData() = blockAddData
internal fun MainDetailPageViewModel.getFollowData() = followData
internal fun MainDetailPageViewModel.getSayHiStatus() = sayHiStatus
internal fun MainDetailPageViewModel.getFollowStatus() = followStatus
internal fun MainDetailPageViewModel.getBanUserStatus() = banUserStatus
internal fun MainDetailPageViewModel.getSetBlackBean() = setBlackBean
internal fun MainDetailPageViewModel.getUserSocialConfig() = userSocialConfig
internal fun MainDetailPageViewModel.getAccountApply() = accountApply
internal fun MainDetailPageViewModel.getSayHiImLimitData() = sayHiImLimitData
