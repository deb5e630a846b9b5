/*
 * metronome-lib: the native engine that com.sm.sfjtp.beat.OboeMetronome loads
 * (System.loadLibrary("metronome-lib")), written in C against JNI.
 *
 * It keeps time and plays NO sound: this machine has no audio device, so there is no output
 * stream and no clicks are made. A thread counts the beats on a clock instead.
 *
 * - createEngine(sampleRate, tempo, beatsPerMeasure) keeps the tempo (bpm) and beats per bar.
 *   Beat k falls at t0 + k beats, rounded to whole frames at sampleRate, as an audio stream would
 *   place it. It returns 0 (no engine) for a tempo or bar length that is not positive. The engine
 *   the Java object held before (its enginePtr field) is stopped and freed, since the Java side
 *   overwrites that pointer; its callback moves to the new engine, and if it was running the new
 *   one starts at the new tempo.
 * - startEngine starts a pthread, attached to the JVM as a daemon thread named
 *   "metronome-engine". It counts every beat (getCounter, reset by each start) and, on the first
 *   beat of every bar, calls the registered StatusCallback's onStatusUpdate(String) with
 *   "bar=<bar number from 1> beats=<beats counted>". One call per bar, every
 *   60000 / bpm * beatsPerBar ms: ImageScoreActivity counts these calls as bars (playBarCount,
 *   "onBarStart") and draws the beats itself.
 * - OboeMetronome registers its callback just after startEngine, and counts a call only once its
 *   isPlaying flag is set after that. So the first bar waits for a callback to be registered (at
 *   most 1 s) and then starts 20 ms later, like an output stream starting up.
 * - A thread that falls more than a beat behind (a long callback, a paused process) skips to the
 *   current beat instead of firing a burst of calls.
 * - stopEngine ends the thread and joins it; destroyEngine also drops the callback and frees the
 *   engine. Called from the callback itself, they do not wait for their own thread.
 * - registerCallback / unregisterCallback / getCounter have no engine argument: they act on the
 *   engine held in the calling object's enginePtr field. The callback is kept as a global ref.
 *
 * Pointers coming from Java are checked against the list of live engines, so a stale one does
 * nothing.
 */
#include <jni.h>
#include <float.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>

#define START_LATENCY_NS 20000000LL      /* first beat 20 ms after the stream "starts" */
#define CALLBACK_WAIT_NS 1000000000LL    /* the first bar waits at most 1 s for a callback */

typedef struct engine {
    struct engine *next;            /* list of live engines, under g_lock */
    int sample_rate;
    int beats_per_bar;
    double frames_per_beat;
    pthread_mutex_t lock;           /* guards everything below */
    pthread_cond_t cond;            /* on CLOCK_MONOTONIC; wakes the thread on stop/register */
    unsigned run_gen;               /* a thread runs while this equals the value it started with */
    int running;
    int joinable;
    pthread_t thread;
    jobject callback;               /* global ref, or NULL */
    jmethodID on_status;
    int counter;
    int refs;                       /* 1 for the live list + 1 per thread still alive */
} engine_t;

typedef struct {
    engine_t *engine;
    unsigned gen;
} thread_arg_t;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static engine_t *g_engines;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static int64_t now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Waits on e->cond until the monotonic time `until` (or a signal). e->lock must be held. */
static void wait_until(engine_t *e, int64_t until) {
    struct timespec ts;
    ts.tv_sec = (time_t) (until / 1000000000LL);
    ts.tv_nsec = (long) (until % 1000000000LL);
    pthread_cond_timedwait(&e->cond, &e->lock, &ts);
}

/* Time of beat `beat` after t0, on the frame grid. */
static int64_t beat_offset_ns(const engine_t *e, int64_t beat) {
    double frames = (double) (int64_t) ((double) beat * e->frames_per_beat + 0.5);
    return (int64_t) (frames * 1e9 / e->sample_rate);
}

/* The engine the Java object holds in its enginePtr field (0 if none). */
static jlong engine_field(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "enginePtr", "J");
    (*env)->DeleteLocalRef(env, cls);
    if (fid == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetLongField(env, thiz, fid);
}

/* g_lock must be held. */
static engine_t *find_locked(jlong ptr) {
    engine_t *e;
    for (e = g_engines; e != NULL; e = e->next) {
        if ((jlong) (intptr_t) e == ptr) {
            return e;
        }
    }
    return NULL;
}

/* g_lock must be held. */
static void unlink_locked(engine_t *e) {
    engine_t **p;
    for (p = &g_engines; *p != NULL; p = &(*p)->next) {
        if (*p == e) {
            *p = e->next;
            return;
        }
    }
}

/* Drops one reference; the last one frees the engine. No lock held. */
static void release_ref(JNIEnv *env, engine_t *e) {
    int left;
    pthread_mutex_lock(&e->lock);
    left = --e->refs;
    pthread_mutex_unlock(&e->lock);
    if (left > 0) {
        return;
    }
    if (e->callback != NULL && env != NULL) {
        (*env)->DeleteGlobalRef(env, e->callback);
    }
    pthread_cond_destroy(&e->cond);
    pthread_mutex_destroy(&e->lock);
    free(e);
}

/*
 * Tells the thread to end. Returns 1 with the thread to join in *out, or 0 when there is none to
 * join (not running, or called from the engine's own thread, which is then detached).
 * g_lock must be held so that e stays alive; join after releasing it.
 */
static int stop_begin(engine_t *e, pthread_t *out) {
    int join = 0;
    pthread_mutex_lock(&e->lock);
    e->running = 0;
    e->run_gen++;
    pthread_cond_broadcast(&e->cond);
    if (e->joinable) {
        e->joinable = 0;
        if (pthread_equal(e->thread, pthread_self())) {
            pthread_detach(e->thread);
        } else {
            *out = e->thread;
            join = 1;
        }
    }
    pthread_mutex_unlock(&e->lock);
    return join;
}

static void *engine_thread(void *p) {
    thread_arg_t *arg = (thread_arg_t *) p;
    engine_t *e = arg->engine;
    unsigned gen = arg->gen;
    JNIEnv *env = NULL;
    JavaVMAttachArgs attach = {JNI_VERSION_1_6, "metronome-engine", NULL};
    int64_t t0;
    int64_t beat = 0;
    int64_t until;
    free(arg);

    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &attach) != JNI_OK) {
        env = NULL;
    }

    pthread_mutex_lock(&e->lock);
    until = now_ns() + CALLBACK_WAIT_NS;
    while (e->run_gen == gen && e->callback == NULL && now_ns() < until) {
        wait_until(e, until);
    }
    t0 = now_ns() + START_LATENCY_NS;

    while (e->run_gen == gen) {
        int64_t due = t0 + beat_offset_ns(e, beat);
        jobject cb = NULL;
        jmethodID mid = NULL;
        int64_t bar = 0;
        int counter;
        int64_t now = now_ns();

        if (now < due) {
            wait_until(e, due);
            continue;
        }
        counter = ++e->counter;
        if (beat % e->beats_per_bar == 0 && e->callback != NULL && env != NULL) {
            cb = (*env)->NewLocalRef(env, e->callback);
            mid = e->on_status;
            bar = beat / e->beats_per_bar + 1;
        }
        pthread_mutex_unlock(&e->lock);

        if (cb != NULL) {
            char msg[64];
            jstring text;
            snprintf(msg, sizeof msg, "bar=%lld beats=%d", (long long) bar, counter);
            text = (*env)->NewStringUTF(env, msg);
            if (text != NULL) {
                (*env)->CallVoidMethod(env, cb, mid, text);
                (*env)->DeleteLocalRef(env, text);
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            (*env)->DeleteLocalRef(env, cb);
        }

        pthread_mutex_lock(&e->lock);
        beat++;
        /* More than a beat behind: count the missed beats and go on from the current one. */
        now = now_ns();
        while (e->run_gen == gen && t0 + beat_offset_ns(e, beat + 1) <= now) {
            beat++;
            e->counter++;
        }
    }
    pthread_mutex_unlock(&e->lock);

    release_ref(env, e);
    if (env != NULL) {
        (*g_vm)->DetachCurrentThread(g_vm);
    }
    return NULL;
}

/* Starts the thread unless running. Returns 1 when the engine runs afterwards. */
static int start_engine(jlong ptr) {
    engine_t *e;
    int ok = 0;
    pthread_mutex_lock(&g_lock);
    e = find_locked(ptr);
    if (e != NULL) {
        pthread_mutex_lock(&e->lock);
        if (e->running) {
            ok = 1;
        } else {
            thread_arg_t *arg = (thread_arg_t *) malloc(sizeof *arg);
            if (arg != NULL) {
                arg->engine = e;
                arg->gen = ++e->run_gen;
                e->counter = 0;
                if (pthread_create(&e->thread, NULL, engine_thread, arg) == 0) {
                    e->refs++;
                    e->running = 1;
                    e->joinable = 1;
                    ok = 1;
                } else {
                    free(arg);
                }
            }
        }
        pthread_mutex_unlock(&e->lock);
    }
    pthread_mutex_unlock(&g_lock);
    return ok;
}

JNIEXPORT jlong JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_createEngine(
        JNIEnv *env, jobject thiz, jint sampleRate, jfloat initialTempo, jint beatsPerMeasure) {
    engine_t *e;
    engine_t *old;
    pthread_condattr_t attr;
    pthread_t old_thread;
    int join_old = 0;
    int was_running = 0;
    jlong old_ptr;

    if (!(initialTempo > 0.0f) || initialTempo > FLT_MAX || beatsPerMeasure <= 0) {
        return 0;
    }
    e = (engine_t *) calloc(1, sizeof *e);
    if (e == NULL) {
        return 0;
    }
    e->sample_rate = sampleRate > 0 ? sampleRate : 48000;
    e->beats_per_bar = beatsPerMeasure;
    e->frames_per_beat = e->sample_rate * 60.0 / initialTempo;
    e->refs = 1;
    pthread_mutex_init(&e->lock, NULL);
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    pthread_cond_init(&e->cond, &attr);
    pthread_condattr_destroy(&attr);

    old_ptr = engine_field(env, thiz);
    pthread_mutex_lock(&g_lock);
    old = old_ptr != 0 ? find_locked(old_ptr) : NULL;
    e->next = g_engines;
    g_engines = e;
    if (old != NULL) {
        unlink_locked(old);
        pthread_mutex_lock(&old->lock);
        was_running = old->running;
        e->callback = old->callback;
        e->on_status = old->on_status;
        old->callback = NULL;
        pthread_mutex_unlock(&old->lock);
        join_old = stop_begin(old, &old_thread);
    }
    pthread_mutex_unlock(&g_lock);

    if (old != NULL) {
        if (join_old) {
            pthread_join(old_thread, NULL);
        }
        release_ref(env, old);
        if (was_running) {
            start_engine((jlong) (intptr_t) e);
        }
    }
    return (jlong) (intptr_t) e;
}

JNIEXPORT jboolean JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_startEngine(
        JNIEnv *env, jobject thiz, jlong enginePtr) {
    (void) env;
    (void) thiz;
    return start_engine(enginePtr) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_stopEngine(
        JNIEnv *env, jobject thiz, jlong enginePtr) {
    engine_t *e;
    pthread_t thread;
    int join = 0;
    (void) env;
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    e = find_locked(enginePtr);
    if (e != NULL) {
        join = stop_begin(e, &thread);
    }
    pthread_mutex_unlock(&g_lock);
    if (join) {
        pthread_join(thread, NULL);
    }
}

JNIEXPORT void JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_destroyEngine(
        JNIEnv *env, jobject thiz, jlong enginePtr) {
    engine_t *e;
    pthread_t thread;
    int join = 0;
    jobject cb = NULL;
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    e = find_locked(enginePtr);
    if (e != NULL) {
        unlink_locked(e);
        join = stop_begin(e, &thread);
        pthread_mutex_lock(&e->lock);
        cb = e->callback;
        e->callback = NULL;
        pthread_mutex_unlock(&e->lock);
    }
    pthread_mutex_unlock(&g_lock);
    if (e == NULL) {
        return;
    }
    if (cb != NULL) {
        (*env)->DeleteGlobalRef(env, cb);
    }
    if (join) {
        pthread_join(thread, NULL);
    }
    release_ref(env, e);
}

/* Sets (or, with NULL, clears) the callback of the object's engine. */
static void set_callback(JNIEnv *env, jobject thiz, jobject callback) {
    jobject gref = NULL;
    jmethodID mid = NULL;
    jobject old = NULL;
    engine_t *e;
    jlong ptr = engine_field(env, thiz);

    if (callback != NULL) {
        jclass cls = (*env)->GetObjectClass(env, callback);
        mid = (*env)->GetMethodID(env, cls, "onStatusUpdate", "(Ljava/lang/String;)V");
        (*env)->DeleteLocalRef(env, cls);
        if (mid == NULL) {
            return; /* NoSuchMethodError is pending */
        }
        gref = (*env)->NewGlobalRef(env, callback);
    }
    pthread_mutex_lock(&g_lock);
    e = find_locked(ptr);
    if (e != NULL) {
        pthread_mutex_lock(&e->lock);
        old = e->callback;
        e->callback = gref;
        e->on_status = mid;
        pthread_cond_broadcast(&e->cond);
        pthread_mutex_unlock(&e->lock);
    } else {
        old = gref; /* no engine: nothing to register with */
    }
    pthread_mutex_unlock(&g_lock);
    if (old != NULL) {
        (*env)->DeleteGlobalRef(env, old);
    }
}

JNIEXPORT void JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_registerCallback(
        JNIEnv *env, jobject thiz, jobject callback) {
    set_callback(env, thiz, callback);
}

JNIEXPORT void JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_unregisterCallback(
        JNIEnv *env, jobject thiz) {
    set_callback(env, thiz, NULL);
}

JNIEXPORT jint JNICALL Java_com_sm_sfjtp_beat_OboeMetronome_getCounter(JNIEnv *env, jobject thiz) {
    jlong ptr = engine_field(env, thiz);
    engine_t *e;
    jint counter = 0;
    pthread_mutex_lock(&g_lock);
    e = find_locked(ptr);
    if (e != NULL) {
        pthread_mutex_lock(&e->lock);
        counter = e->counter;
        pthread_mutex_unlock(&e->lock);
    }
    pthread_mutex_unlock(&g_lock);
    return counter;
}
