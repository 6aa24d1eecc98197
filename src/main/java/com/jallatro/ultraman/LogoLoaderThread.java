package com.jallatro.ultraman;

import com.jallatro.battle.TextureLoader;

final class LogoLoaderThread extends Thread
{
  @Override
  public final void run()
  {
    // Without a context nothing loads and texturesLoaded keeps its value.
    if (MyLogo.logoContext != null)
    {
      TextureLoader.init(MyLogo.logoContext);
      MyLogo.texturesLoaded = true;
    }
  }
}
