// Stand-in for d.n.b, androidx.multidex.MultiDexApplication under the shrinker's short name (hands
// on to the served androidx.multidex).
package d.n;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

/** Application base that installs MultiDex before anything else runs. */
public class b extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
