/*
 * Stand-in for the maker's edfapi library. The real one parses binary EDF (EyeLink Data File)
 * recordings and can't be had; this one reads the text form of a recording instead (the form
 * that EDF.main writes) and serves its items, trials and bookmarks to com.renritor.edfapi.EDF.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NO_PENDING_ITEMS 0
#define STARTBLINK       3
#define ENDBLINK         4
#define STARTSACC        5
#define ENDSACC          6
#define STARTFIX         7
#define ENDFIX           8
#define MESSAGEEVENT     24
#define BUTTONEVENT      25
#define INPUTEVENT       28
#define SAMPLE_TYPE      200
#define RECORDING_INFO   30

#define PARSEDBY_GAZE    192
#define PARSEDBY_HREF    128
#define PARSEDBY_PUPIL   64
#define FRAMEMESSAGE     2

#define SAMPLE_LEFT      0x8000
#define SAMPLE_RIGHT     0x4000
#define SAMPLE_PUPILXY   0x1000
#define SAMPLE_HREFXY    0x0800
#define SAMPLE_GAZEXY    0x0400
#define SAMPLE_PUPILSIZE 0x0100
#define SAMPLE_STATUS    0x0080
#define SAMPLE_INPUTS    0x0040

#define READ_VEL         0x100
#define READ_GRES        0x200

#define MISSING          1e8f
#define MAX_TOKENS       64

/* The settings of a RECORDING_INFO item. */
typedef struct {
    int time, state, recordType, pupilType, mode, filter, positionType, eye, sflags;
    float rate;
} Rec;

/* One item of the file: a recording info, a sample or an event. */
typedef struct {
    int type;
    int open;                      /* item number of the START in force, -1 for none */
    double time;
    int st, et, eye, read, parsedby, buttons, input, flags, errors, href;
    float x[2], y[2], pupil[2];    /* sample, per eye */
    float sx, sy, ex, ey, ax, ay, ap, av, pv, xres, yres;   /* event */
    float head[14];                /* rotation 3, position 3, head in space 2, eye in head x 3, y 3 */
    long markers;
    int hasHead;
    char *msg;
    Rec rec;
} Item;

typedef struct {
    int starttime, endtime, startIndex, endIndex;
} Range;

typedef struct {
    Item *items;
    int count, cap;
    char *preamble;
    size_t plen;
    int revision, inputType, sceneCam;
    int pos, last;
    Range *trials;
    int trialCount, trialCap, currentTrial;
    int *marks;                    /* item number of each bookmark, -1 once freed */
    int markCount;
} File;

static File *handle(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    return (File *)(intptr_t)(*env)->GetLongField(env, self, (*env)->GetFieldID(env, cls, "edfID", "J"));
}

static void printLog(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "com/renritor/edfapi/EDF");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "printLog", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, m, (*env)->NewStringUTF(env, message));
}

/* Reads a whole token as a number; "." is a missing value. */
static int number(const char *s, double *v)
{
    char *end;
    if (strcmp(s, ".") == 0) {
        *v = MISSING;
        return 1;
    }
    *v = strtod(s, &end);
    return end != s && *end == '\0';
}

static int integer(const char *s, int *v)
{
    char *end;
    long l = strtol(s, &end, 10);
    *v = (int)l;
    return end != s && *end == '\0';
}

/* Reads n numbers from tokens t into v; returns 0 if one is not a number. */
static int numbers(char **t, int n, float *v)
{
    double d;
    int i;
    for (i = 0; i < n; i++) {
        if (!number(t[i], &d)) return 0;
        v[i] = (float)d;
    }
    return 1;
}

static Item *addItem(File *f, int type, int open)
{
    Item *it;
    if (f->count == f->cap) {
        f->cap = f->cap ? f->cap * 2 : 256;
        f->items = realloc(f->items, f->cap * sizeof(Item));
    }
    it = &f->items[f->count++];
    memset(it, 0, sizeof(Item));
    it->type = type;
    it->open = open;
    return it;
}

/* Sets the open START from an EVENTS, SAMPLES, TRACKING or FILTER line. */
static void settings(Rec *r, char **t, int n)
{
    int i, kind;
    double d;
    for (i = 0; i < n; i++) {
        kind = strcmp(t[i], "GAZE") == 0 ? PARSEDBY_GAZE : strcmp(t[i], "HREF") == 0 ? PARSEDBY_HREF
            : strcmp(t[i], "PUPIL") == 0 ? PARSEDBY_PUPIL : 0;
        if (kind && strcmp(t[0], "EVENTS") == 0) r->positionType = kind;
        if (kind && strcmp(t[0], "SAMPLES") == 0)
            r->sflags |= kind == PARSEDBY_GAZE ? SAMPLE_GAZEXY : kind == PARSEDBY_HREF ? SAMPLE_HREFXY : SAMPLE_PUPILXY;
        if (i + 1 < n && strcmp(t[i], "RATE") == 0 && number(t[i + 1], &d)) r->rate = (float)d;
        if (i + 1 < n && strcmp(t[i], "TRACKING") == 0) r->mode = strcmp(t[i + 1], "CR") == 0;
        if (i + 1 < n && strcmp(t[i], "FILTER") == 0) integer(t[i + 1], &r->filter);
    }
}

/* Reads a sample line; returns 0 if it can't be read. */
static int parseSample(File *f, char **t, int n, int open, int load)
{
    Rec *r;
    Item s;
    double d;
    int e, k = 1, kind;

    if (open < 0 || !number(t[0], &d)) return 0;
    r = &f->items[open].rec;
    memset(&s, 0, sizeof s);
    s.type = SAMPLE_TYPE;
    s.open = open;
    s.time = d;
    kind = r->sflags & (SAMPLE_GAZEXY | SAMPLE_HREFXY | SAMPLE_PUPILXY);
    kind = kind & SAMPLE_GAZEXY ? SAMPLE_GAZEXY : kind & SAMPLE_HREFXY ? SAMPLE_HREFXY : kind ? SAMPLE_PUPILXY : SAMPLE_GAZEXY;
    s.flags = kind | SAMPLE_PUPILSIZE;
    for (e = 0; e < 2; e++) {
        s.x[e] = s.y[e] = s.pupil[e] = MISSING;
        if (!(r->eye & (e + 1))) continue;   /* LEFT 1, RIGHT 2 */
        if (k + 3 > n || !numbers(t + k, 1, &s.x[e]) || !numbers(t + k + 1, 1, &s.y[e])
                || !numbers(t + k + 2, 1, &s.pupil[e])) return 0;
        s.flags |= e == 0 ? SAMPLE_LEFT : SAMPLE_RIGHT;
        k += 3;
    }
    /* status word: I, W, then C and R for the left eye and for the right */
    if (k < n && strlen(t[k]) >= 2 && strspn(t[k], "IWCR.") == strlen(t[k])) {
        const char *w = t[k++];
        size_t len = strlen(w);
        s.flags |= SAMPLE_STATUS;
        if (w[0] == 'I') s.errors |= 4096;
        if (w[1] == 'W') s.errors |= 2;
        if (len > 2 && w[2] == 'C') s.errors |= 256;
        if (len > 3 && w[3] == 'R') s.errors |= 1024;
        if (len > 4 && w[4] == 'C') s.errors |= 512;
        if (len > 5 && w[5] == 'R') s.errors |= 2048;
    }
    /* head tracking: 3 rotation, 3 position, the marker word, head in space x y, eye in head x 0..2, y 0..2 */
    if (n - k >= 15) {
        const char *m = t[k + 6];
        if (strlen(m) != 4 || strspn(m, "X.") != 4) return 0;
        if (!numbers(t + k, 6, s.head) || !numbers(t + k + 7, 8, s.head + 6)) return 0;
        s.markers = (m[0] == 'X' ? 8 : 0) | (m[1] == 'X' ? 4 : 0) | (m[2] == 'X' ? 2 : 0) | (m[3] == 'X' ? 1 : 0);
        s.hasHead = 1;
        k += 15;
    }
    if (n - k == 1) {
        if (!integer(t[k], &s.input)) return 0;
        s.flags |= SAMPLE_INPUTS;
        k++;
    }
    if (k != n) return 0;
    if (load) {
        *addItem(f, SAMPLE_TYPE, open) = s;
        if (s.flags & SAMPLE_INPUTS) f->inputType |= 2;
    }
    return 1;
}

/* Reads an event line; returns 0 if it can't be read. */
static int parseEvent(File *f, char **t, int n, const char *line, int open, int load)
{
    Item e;
    const char *rest;
    int type, fixed = 0, button, state;

    memset(&e, 0, sizeof e);
    e.open = open;
    e.parsedby = open >= 0 ? f->items[open].rec.positionType : 0;
    e.href = e.parsedby == PARSEDBY_HREF;
    e.sx = e.sy = e.ex = e.ey = e.ax = e.ay = e.ap = e.av = e.pv = e.xres = e.yres = MISSING;
    if (strcmp(t[0], "MSG") == 0) {
        if (n < 2 || !integer(t[1], &e.st)) return 0;
        rest = strstr(line, t[1]) + strlen(t[1]);
        rest += strspn(rest, " \t");
        e.msg = strdup(rest);
        e.msg[strcspn(e.msg, "\r\n")] = '\0';
        type = MESSAGEEVENT;
    } else if (strcmp(t[0], "BUTTON") == 0) {
        if (n != 4 || !integer(t[1], &e.st) || !integer(t[2], &button) || !integer(t[3], &state)
                || button < 1 || button > 8) return 0;
        e.buttons = (1 << (button - 1)) << 8 | (state ? 1 << (button - 1) : 0);
        type = BUTTONEVENT;
    } else if (strcmp(t[0], "INPUT") == 0) {
        if (n != 3 || !integer(t[1], &e.st) || !integer(t[2], &e.input)) return 0;
        type = INPUTEVENT;
    } else {
        type = strcmp(t[0], "SFIX") == 0 ? STARTFIX : strcmp(t[0], "SSACC") == 0 ? STARTSACC
            : strcmp(t[0], "SBLINK") == 0 ? STARTBLINK : strcmp(t[0], "EFIX") == 0 ? ENDFIX
            : strcmp(t[0], "ESACC") == 0 ? ENDSACC : strcmp(t[0], "EBLINK") == 0 ? ENDBLINK : 0;
        fixed = type == STARTFIX || type == STARTSACC || type == STARTBLINK ? 3
            : type == ENDFIX ? 8 : type == ENDSACC ? 11 : type == ENDBLINK ? 5 : 0;
        if (!fixed || (n != fixed && !(fixed > 5 && n == fixed + 2))) return 0;
        if (strcmp(t[1], "L") != 0 && strcmp(t[1], "R") != 0) return 0;
        e.eye = t[1][0] == 'R';
        if (!integer(t[2], &e.st)) return 0;
        e.et = e.st;
        if (fixed > 3) {
            float dur;
            if (!integer(t[3], &e.et) || !numbers(t + 4, 1, &dur)) return 0;
            if (type == ENDFIX && !numbers(t + 5, 3, &e.ax)) return 0;
            if (type == ENDSACC) {
                float ampl;
                if (!numbers(t + 5, 4, &e.sx) || !numbers(t + 9, 1, &ampl) || !numbers(t + 10, 1, &e.pv)) return 0;
                e.read |= READ_VEL;
                if (ampl != MISSING && dur != MISSING && dur != 0) e.av = ampl * 1000 / dur;
            }
            if (n == fixed + 2) {
                if (!numbers(t + fixed, 1, &e.xres) || !numbers(t + fixed + 1, 1, &e.yres)) return 0;
                e.read |= READ_GRES;
            }
        }
    }
    e.type = type;
    e.time = e.st;
    if (load) {
        *addItem(f, type, open) = e;
        if (type == INPUTEVENT) f->inputType |= 1;
    } else {
        free(e.msg);
    }
    return 1;
}

/* Reads one line of the text form; returns 0 if it can't be read. */
static int parseLine(File *f, char *line, int *open, int events, int samples)
{
    char copy[4096], *t[MAX_TOKENS], *p;
    int n = 0, time, i;
    Item *it;

    if (strncmp(line, "**", 2) == 0) {
        size_t len = strcspn(line, "\r\n");
        f->preamble = realloc(f->preamble, f->plen + len + 2);
        memcpy(f->preamble + f->plen, line, len);
        f->plen += len;
        f->preamble[f->plen++] = '\n';
        f->preamble[f->plen] = '\0';
        if (strstr(line, "VERSION:") != NULL) {
            f->revision = 0;
            snprintf(copy, sizeof copy, "%s", line);
            for (p = strtok(copy, " \t\r\n"); p != NULL; p = strtok(NULL, " \t\r\n")) {
                if (integer(p, &time)) f->revision = time;
            }
        }
        return 1;
    }
    snprintf(copy, sizeof copy, "%s", line);
    for (p = strtok(copy, " \t\r\n"); p != NULL && n < MAX_TOKENS; p = strtok(NULL, " \t\r\n")) t[n++] = p;
    if (n == 0) return 1;
    if (strcmp(t[0], "START") == 0) {
        if (n < 2 || !integer(t[1], &time)) return 0;
        it = addItem(f, RECORDING_INFO, f->count);
        *open = it->open;
        it->time = it->rec.time = time;
        it->rec.state = 1;
        for (i = 2; i < n; i++) {
            if (strcmp(t[i], "LEFT") == 0) it->rec.eye |= 1;
            else if (strcmp(t[i], "RIGHT") == 0) it->rec.eye |= 2;
            else if (strcmp(t[i], "SAMPLES") == 0) it->rec.recordType |= 1;
            else if (strcmp(t[i], "EVENTS") == 0) it->rec.recordType |= 2;
        }
        return 1;
    }
    if (strcmp(t[0], "PRESCALER") == 0 || strcmp(t[0], "VPRESCALER") == 0) return 1;
    if (strcmp(t[0], "PUPIL") == 0 && n == 2 && *open >= 0) {
        f->items[*open].rec.pupilType = strcmp(t[1], "DIAMETER") == 0;
        return 1;
    }
    if (strcmp(t[0], "EVENTS") == 0 || strcmp(t[0], "SAMPLES") == 0 || strcmp(t[0], "TRACKING") == 0
            || strcmp(t[0], "FILTER") == 0) {
        if (*open < 0) return 0;
        settings(&f->items[*open].rec, t, n);
        return 1;
    }
    if (strcmp(t[0], "END") == 0) {
        if (n < 2 || !integer(t[1], &time) || *open < 0) return 0;
        it = addItem(f, RECORDING_INFO, *open);
        it->rec = f->items[*open].rec;
        it->time = it->rec.time = time;
        it->rec.state = 0;
        *open = -1;
        return 1;
    }
    if (t[0][0] >= '0' && t[0][0] <= '9') return parseSample(f, t, n, *open, samples);
    return parseEvent(f, t, n, line, *open, events);
}

/* The recording info of a trial: the START in force at its start, or else the first START inside it. */
static Rec trialRec(File *f, Range *r)
{
    Rec none;
    int i;
    if (f->items[r->startIndex].open >= 0) return f->items[f->items[r->startIndex].open].rec;
    for (i = r->startIndex; i < r->endIndex; i++) {
        if (f->items[i].type == RECORDING_INFO && f->items[i].rec.state == 1) return f->items[i].rec;
    }
    memset(&none, 0, sizeof none);
    return none;
}

static int startsWith(const char *s, const char *prefix)
{
    return s != NULL && strncmp(s, prefix, strlen(prefix)) == 0;
}

static void addTrial(File *f, int first, int second)
{
    Range *r;
    if (f->trialCount == f->trialCap) {
        f->trialCap = f->trialCap ? f->trialCap * 2 : 16;
        f->trials = realloc(f->trials, f->trialCap * sizeof(Range));
    }
    r = &f->trials[f->trialCount++];
    r->startIndex = first;
    r->endIndex = second + 1;
    r->starttime = (int)f->items[first].time;
    r->endtime = (int)f->items[second].time;
}

/* Finds the trials: MSG start to MSG end, or each recording when the identifiers are null. */
static void findTrials(File *f, const char *start, const char *end)
{
    int i, first = -1;
    Item *it;
    f->trialCount = 0;
    f->currentTrial = -1;
    for (i = 0; i < f->count; i++) {
        it = &f->items[i];
        if (start == NULL || end == NULL) {
            if (it->type != RECORDING_INFO) continue;
            if (it->rec.state == 1) first = i;
            else if (first >= 0) {
                addTrial(f, first, i);
                first = -1;
            }
        } else if (it->type == MESSAGEEVENT) {
            if (first < 0 && startsWith(it->msg, start)) first = i;
            else if (first >= 0 && startsWith(it->msg, end)) {
                addTrial(f, first, i);
                first = -1;
            }
        }
    }
}

static void freeFile(File *f)
{
    int i;
    for (i = 0; i < f->count; i++) free(f->items[i].msg);
    free(f->items);
    free(f->preamble);
    free(f->trials);
    free(f->marks);
    free(f);
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getEDFFile(JNIEnv *env, jobject self, jstring name,
        jint parseFlags, jint sceneCam, jint loadSampleEvent, jint sampleType)
{
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *in = fopen(path, "r");
    char *line = NULL, report[4200];
    size_t size = 0;
    int lineno = 0, open = -1;
    File *f;

    if (in == NULL) {
        snprintf(report, sizeof report, "cannot open EDF file %s", path);
        (*env)->ReleaseStringUTFChars(env, name, path);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), report);
        return -1;
    }
    (*env)->ReleaseStringUTFChars(env, name, path);
    f = calloc(1, sizeof(File));
    f->sceneCam = sceneCam;
    while (getline(&line, &size, in) != -1) {
        lineno++;
        if (!parseLine(f, line, &open, loadSampleEvent != 0, sampleType != 0)) {
            snprintf(report, sizeof report, "line %d cannot be read: %.4000s", lineno, line);
            report[strcspn(report, "\r\n")] = '\0';
            printLog(env, report);
        }
    }
    free(line);
    fclose(in);
    f->last = -1;
    findTrials(f, NULL, NULL);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "edfID", "J"),
            (jlong)(intptr_t)f);
    return 0;
}

JNIEXPORT void JNICALL Java_com_renritor_edfapi_EDF_closeEDFFile(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    if (f == NULL) return;
    freeFile(f);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "edfID", "J"), 0);
}

JNIEXPORT jstring JNICALL Java_com_renritor_edfapi_EDF_getPreambleText(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return (*env)->NewStringUTF(env, f != NULL && f->preamble != NULL ? f->preamble : "");
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getRevision(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? f->revision : 0;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getItemCount(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? f->count : 0;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_peakItemIndex(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? f->pos : 0;
}

JNIEXPORT void JNICALL Java_com_renritor_edfapi_EDF_gotoIndex(JNIEnv *env, jobject self, jint index)
{
    File *f = handle(env, self);
    if (f == NULL) return;
    f->pos = index < 0 ? 0 : index > f->count ? f->count : index;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getNextData0(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    if (f == NULL || f->pos >= f->count) return NO_PENDING_ITEMS;
    f->last = f->pos++;
    return f->items[f->last].type;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getInputType(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? f->inputType : 0;
}

static void fillRec(JNIEnv *env, jobject into, Rec *r)
{
    jclass cls = (*env)->FindClass(env, "com/renritor/edfapi/RecordingInfo");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "getFilledObject", "(Lcom/renritor/edfapi/RecordingInfo;IBBBBBFBBII)V");
    (*env)->CallStaticVoidMethod(env, cls, m, into, r->time, (jbyte)r->state, (jbyte)r->recordType,
            (jbyte)r->pupilType, (jbyte)r->mode, (jbyte)r->filter, (jdouble)r->rate, (jbyte)r->positionType,
            (jbyte)r->eye, r->sflags, 0);
}

static jfloatArray floats(JNIEnv *env, int n, const float *v)
{
    jfloatArray a = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, a, 0, n, v);
    return a;
}

static void fillSample(JNIEnv *env, jobject into, Item *s)
{
    static const float missing[2] = { MISSING, MISSING };
    jclass cls = (*env)->FindClass(env, "com/renritor/edfapi/Sample");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "getFilledObject",
            "(Lcom/renritor/edfapi/Sample;DS[F[F[F[F[F[F[FFFSSSS[SS[F[F[F[F[F[F[F[F[F[F[F[FFF[F[F[F[FJFFFF[F[F[F[F[F)V");
    jvalue a[46];
    int i, kind = s->flags & (SAMPLE_GAZEXY | SAMPLE_HREFXY | SAMPLE_PUPILXY);

    (*env)->EnsureLocalCapacity(env, 64);
    a[0].l = into;
    a[1].d = s->time;
    a[2].s = (jshort)s->flags;
    a[3].l = floats(env, 2, kind == SAMPLE_PUPILXY ? s->x : missing);
    a[4].l = floats(env, 2, kind == SAMPLE_PUPILXY ? s->y : missing);
    a[5].l = floats(env, 2, kind == SAMPLE_HREFXY ? s->x : missing);
    a[6].l = floats(env, 2, kind == SAMPLE_HREFXY ? s->y : missing);
    a[7].l = floats(env, 2, s->pupil);
    a[8].l = floats(env, 2, kind == SAMPLE_GAZEXY ? s->x : missing);
    a[9].l = floats(env, 2, kind == SAMPLE_GAZEXY ? s->y : missing);
    a[10].f = a[11].f = MISSING;
    a[12].s = 0;
    a[13].s = (jshort)s->input;
    a[14].s = a[15].s = 0;
    a[16].l = NULL;
    a[17].s = (jshort)s->errors;
    for (i = 18; i < 30; i++) a[i].l = floats(env, 2, missing);
    a[30].f = s->hasHead ? s->head[6] : MISSING;
    a[31].f = s->hasHead ? s->head[7] : MISSING;
    a[32].l = s->hasHead ? floats(env, 3, s->head + 8) : NULL;
    a[33].l = s->hasHead ? floats(env, 3, s->head + 11) : NULL;
    a[34].l = s->hasHead ? floats(env, 3, s->head) : NULL;
    a[35].l = s->hasHead ? floats(env, 3, s->head + 3) : NULL;
    a[36].j = s->markers;
    a[37].f = a[38].f = a[39].f = a[40].f = MISSING;
    for (i = 41; i < 46; i++) a[i].l = floats(env, 2, missing);
    (*env)->CallStaticVoidMethodA(env, cls, m, a);
}

static void fillEvent(JNIEnv *env, jobject into, Item *e)
{
    jclass cls = (*env)->FindClass(env, "com/renritor/edfapi/Event");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "getFilledObject",
            "(Lcom/renritor/edfapi/Event;ISSSIIFFFFFFFFFFFFFFFFFFFFFFFSSSSSLjava/lang/String;)V");
    jvalue a[36];
    int i, h = e->href;

    a[0].l = into;
    a[1].i = (jint)e->time;
    a[2].s = (jshort)e->type;
    a[3].s = (jshort)e->read;
    a[4].s = (jshort)e->eye;
    a[5].i = e->st;
    a[6].i = e->et;
    for (i = 7; i < 30; i++) a[i].f = MISSING;
    a[7].f = h ? e->sx : MISSING;    /* hStartX */
    a[8].f = h ? e->sy : MISSING;
    a[9].f = h ? MISSING : e->sx;    /* gStartX */
    a[10].f = h ? MISSING : e->sy;
    a[12].f = h ? e->ex : MISSING;   /* hEndX */
    a[13].f = h ? e->ey : MISSING;
    a[14].f = h ? MISSING : e->ex;   /* gEndX */
    a[15].f = h ? MISSING : e->ey;
    a[17].f = h ? e->ax : MISSING;   /* hAveX */
    a[18].f = h ? e->ay : MISSING;
    a[19].f = h ? MISSING : e->ax;   /* gAveX */
    a[20].f = h ? MISSING : e->ay;
    a[21].f = e->ap;                 /* avePupilSize */
    a[22].f = e->av;                 /* aveVelocity */
    a[23].f = e->pv;                 /* peakVelocity */
    a[26].f = a[27].f = e->xres;     /* startUPDX, endUPDX */
    a[28].f = a[29].f = e->yres;     /* startUPDY, endUPDY */
    a[30].s = a[31].s = 0;
    a[32].s = (jshort)e->input;
    a[33].s = (jshort)e->buttons;
    a[34].s = (jshort)e->parsedby;
    a[35].l = e->msg != NULL ? (*env)->NewStringUTF(env, e->msg) : NULL;
    (*env)->CallStaticVoidMethodA(env, cls, m, a);
}

JNIEXPORT void JNICALL Java_com_renritor_edfapi_EDF_getFloatData(JNIEnv *env, jobject self, jobject into, jint type)
{
    File *f = handle(env, self);
    Item *it;
    if (f == NULL || f->last < 0 || into == NULL) return;
    it = &f->items[f->last];
    if (it->type == RECORDING_INFO) fillRec(env, into, &it->rec);
    else if (it->type == SAMPLE_TYPE) fillSample(env, into, it);
    else fillEvent(env, into, it);
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_setTrialIdentifiers(JNIEnv *env, jobject self, jstring start, jstring end)
{
    File *f = handle(env, self);
    const char *s, *e;
    if (f == NULL) return 0;
    s = start != NULL ? (*env)->GetStringUTFChars(env, start, NULL) : NULL;
    e = end != NULL ? (*env)->GetStringUTFChars(env, end, NULL) : NULL;
    findTrials(f, s, e);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, start, s);
    if (e != NULL) (*env)->ReleaseStringUTFChars(env, end, e);
    return f->trialCount;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_getTrialCount(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? f->trialCount : 0;
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_jumpToTrial(JNIEnv *env, jobject self, jint i)
{
    File *f = handle(env, self);
    jclass edf = (*env)->GetObjectClass(env, self);
    jclass recClass = (*env)->FindClass(env, "com/renritor/edfapi/RecordingInfo");
    jclass trialClass = (*env)->FindClass(env, "com/renritor/edfapi/Trial");
    jobject rec, trial;
    Range *r;
    Rec info;

    if (f == NULL || i < 0 || i >= f->trialCount) return NULL;
    f->currentTrial = i;
    r = &f->trials[i];
    f->pos = r->startIndex;
    info = trialRec(f, r);
    rec = (*env)->NewObject(env, recClass, (*env)->GetMethodID(env, recClass, "<init>", "(Lcom/renritor/edfapi/EDF;)V"), self);
    fillRec(env, rec, &info);
    trial = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, edf, "trialObject", "Lcom/renritor/edfapi/Trial;"));
    (*env)->CallStaticVoidMethod(env, trialClass,
            (*env)->GetStaticMethodID(env, trialClass, "getFilledObject", "(Lcom/renritor/edfapi/Trial;IILcom/renritor/edfapi/RecordingInfo;II)V"),
            trial, r->starttime, r->endtime, rec, r->startIndex, r->endIndex);
    return trial;
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_gotoNextTrial(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL ? Java_com_renritor_edfapi_EDF_jumpToTrial(env, self, f->currentTrial + 1) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_gotoPreviousTrial(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    return f != NULL && f->currentTrial > 0 ? Java_com_renritor_edfapi_EDF_jumpToTrial(env, self, f->currentTrial - 1) : NULL;
}

static jobject trialWithTime(JNIEnv *env, jobject self, int time, int end)
{
    File *f = handle(env, self);
    int i;
    for (i = 0; f != NULL && i < f->trialCount; i++) {
        if ((end ? f->trials[i].endtime : f->trials[i].starttime) == time)
            return Java_com_renritor_edfapi_EDF_jumpToTrial(env, self, i);
    }
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_gotoTrialWithStartTime(JNIEnv *env, jobject self, jint time)
{
    return trialWithTime(env, self, time, 0);
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_gotoTrialWithEndTime(JNIEnv *env, jobject self, jint time)
{
    return trialWithTime(env, self, time, 1);
}

static jfieldID markId(JNIEnv *env)
{
    return (*env)->GetFieldID(env, (*env)->FindClass(env, "com/renritor/edfapi/BookMark"), "id", "I");
}

/* The bookmark's slot, or -1 for a freed or unknown one. */
static int markSlot(JNIEnv *env, File *f, jobject mark)
{
    int id;
    if (f == NULL || mark == NULL) return -1;
    id = (*env)->GetIntField(env, mark, markId(env));
    return id >= 0 && id < f->markCount && f->marks[id] >= 0 ? id : -1;
}

JNIEXPORT jobject JNICALL Java_com_renritor_edfapi_EDF_setBookmark(JNIEnv *env, jobject self)
{
    File *f = handle(env, self);
    jclass cls = (*env)->FindClass(env, "com/renritor/edfapi/BookMark");
    jobject mark;
    if (f == NULL) return NULL;
    mark = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    f->marks = realloc(f->marks, (f->markCount + 1) * sizeof(int));
    f->marks[f->markCount] = f->pos;
    (*env)->SetIntField(env, mark, markId(env), f->markCount++);
    return mark;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_freeBookmark(JNIEnv *env, jobject self, jobject mark)
{
    File *f = handle(env, self);
    int slot = markSlot(env, f, mark);
    if (slot < 0) return -1;
    f->marks[slot] = -1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_gotoBookmark(JNIEnv *env, jobject self, jobject mark)
{
    File *f = handle(env, self);
    int slot = markSlot(env, f, mark);
    if (slot < 0) return -1;
    f->pos = f->marks[slot];
    return 0;
}

/* Moves to the nearest bookmark after (direction 1) or before (-1) the current item. */
static jint gotoNearestBookmark(JNIEnv *env, jobject self, int direction)
{
    File *f = handle(env, self);
    int i, best = -1;
    for (i = 0; f != NULL && i < f->markCount; i++) {
        if (f->marks[i] < 0 || (f->marks[i] - f->pos) * direction <= 0) continue;
        if (best < 0 || (f->marks[i] - best) * direction < 0) best = f->marks[i];
    }
    if (best < 0) return -1;
    f->pos = best;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_gotoNextBookmark(JNIEnv *env, jobject self)
{
    return gotoNearestBookmark(env, self, 1);
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_gotoPreviousBookmark(JNIEnv *env, jobject self)
{
    return gotoNearestBookmark(env, self, -1);
}

JNIEXPORT jint JNICALL Java_com_renritor_edfapi_EDF_findFrameForEDFTime(JNIEnv *env, jobject self, jint trial, jint time)
{
    File *f = handle(env, self);
    int i, frame = -1;
    Item *it;
    if (f == NULL || !(f->sceneCam & FRAMEMESSAGE) || trial < 0 || trial >= f->trialCount) return -1;
    for (i = f->trials[trial].startIndex; i < f->trials[trial].endIndex; i++) {
        it = &f->items[i];
        if (it->type == MESSAGEEVENT && it->st <= time && startsWith(it->msg, "VFRAME "))
            frame = atoi(it->msg + 7);
    }
    return frame;
}

JNIEXPORT jstring JNICALL Java_com_renritor_edfapi_DefaultOptionAdapter_getFloatValue0(JNIEnv *env, jobject self,
        jfloat value, jint precision)
{
    char text[64];
    snprintf(text, sizeof text, "\t%7.*f", (int)precision, (double)value);
    return (*env)->NewStringUTF(env, text);
}
