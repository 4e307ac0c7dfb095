package com.prilaren.android.voicego;

final class BitmapRecycler
  implements Runnable
{
  BitmapRecycler( Transition holder )
  {
    this.holder = holder;
  }
  @Override
  public final void run()
  {
    if( holder.bitmap != null )
    {
      holder.bitmap.recycle();
      holder.bitmap = holder.view.captureBitmap();
    }    
  }
  final Transition holder;
}
