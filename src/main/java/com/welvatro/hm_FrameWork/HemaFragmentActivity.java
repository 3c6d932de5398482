package com.welvatro.hm_FrameWork;

/**
 * 含有Fragment的Activity基类（HemaActivity已基于FragmentActivity）
 */
public abstract class HemaFragmentActivity extends HemaActivity {
}
