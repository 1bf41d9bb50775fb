/*
 * Wraps one Android SoundPool, so setEffects must run before addSound or playSound. Sounds load
 * into integer slots, and a slot is played at full volume by looking up the sound id it holds.
 */
package com.prinovan.shootkinglite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

//効果音を管理

public class SoundPlay {

	SoundPool mSoundPool;
	SparseIntArray mSoundIds = new SparseIntArray();

	//効果音の同時再生数を指定してプールを作成
	public void setEffects(Context ctx, int maxStreams) {
		mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	//rawリソースをスロットに読み込み
	public void addSound(Context ctx, int index, int resId) {
		mSoundIds.put(index, mSoundPool.load(ctx, resId, 1));
	}

	//スロットの効果音を再生し、ストリームIDを返す
	public int playSound(int index, int loop) {
		// A slot never given to addSound looks up as 0 in SparseIntArray.
		return mSoundPool.play(mSoundIds.get(index), 1.0f, 1.0f, 1, loop, 1.0f);
	}
}
