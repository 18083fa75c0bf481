/*
 * Posted by onStep: asks the host activity, which must implement IFragmentSwitcher, to show the
 * step the presenter reported.
 */
package com.lanrilor.login.ui.fragments;

class ShowStepRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  final int step;
  
  ShowStepRunnable(SDKChangePasscodeFragment fragment, int step)
  {
    this.fragment = fragment;
    this.step = step;
  }
  
  @Override
  public void run() {
    ((IFragmentSwitcher)this.fragment.getActivity()).showStep(this.step);
  }
}
