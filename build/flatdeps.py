#!/usr/bin/env python3
"""Writes the flat dependency list of pom.xml (between the GENERATED markers).

Many Gradle-published Android POMs name AAR dependencies without <type>aar</type>, so Maven
asks for a .jar that does not exist. This script walks the POMs itself the way Gradle does
(highest requested version per group:artifact, with the pins below and the Compose BOM) and
prints every Android artifact with its real type and a *:* exclusion, so that Maven never
follows the broken edges. Plain JVM libraries are left to Maven's own transitive resolution,
with the Android groups they name excluded (they appear in the flat list instead).

Run it only when a version below changes: python3 build/flatdeps.py (needs the registry).
"""
import json, os, re, sys, urllib.request, zipfile
import xml.etree.ElementTree as ET

COMPILE = [
    "org.jetbrains.kotlin:kotlin-stdlib:2.3.21",
    "androidx.core:core-ktx:1.13.1",
    "androidx.activity:activity-compose:1.9.3",
    "androidx.compose.ui:ui",
    "androidx.compose.ui:ui-graphics",
    "androidx.compose.foundation:foundation",
    "androidx.compose.animation:animation",
    "androidx.compose.runtime:runtime",
    "androidx.compose.material3:material3",
    "androidx.compose.material:material-icons-extended",
    "androidx.navigation:navigation-compose:2.8.5",
    "androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7",
    "androidx.lifecycle:lifecycle-runtime-compose:2.8.7",
    "androidx.lifecycle:lifecycle-process:2.8.7",
    "androidx.datastore:datastore-preferences:1.1.7",
    "androidx.room:room-runtime:2.7.0",
    "androidx.sqlite:sqlite-framework:2.5.0",
    "androidx.work:work-runtime-ktx:2.10.0",
    "io.coil-kt:coil-compose:2.7.0",
    "io.coil-kt:coil-gif:2.7.0",
    "io.coil-kt:coil-video:2.7.0",
    "com.airbnb.android:lottie-compose:6.6.2",
    "androidx.media3:media3-exoplayer:1.5.1",
    "androidx.media3:media3-ui:1.5.1",
    "androidx.media3:media3-datasource:1.5.1",
    "androidx.media3:media3-database:1.5.1",
    "androidx.camera:camera-core:1.5.3",
    "androidx.camera:camera-camera2:1.5.3",
    "androidx.camera:camera-lifecycle:1.5.3",
    "androidx.camera:camera-video:1.5.3",
    "androidx.camera:camera-view:1.5.3",
    "androidx.credentials:credentials:1.3.0",
    "androidx.credentials:credentials-play-services-auth:1.3.0",
    "com.google.android.libraries.identity.googleid:googleid:1.1.1",
    "com.google.accompanist:accompanist-permissions:0.36.0",
    "com.google.firebase:firebase-common:21.0.0",
    "com.google.firebase:firebase-common-ktx:21.0.0",
    "com.google.firebase:firebase-messaging:25.0.1",
    "com.google.firebase:firebase-analytics:22.1.0",
    "org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2",
    "org.jetbrains.kotlinx:kotlinx-coroutines-play-services:1.10.2",
    "org.jetbrains.kotlinx:kotlinx-serialization-json-jvm:1.9.0",
    "io.ktor:ktor-client-core-jvm:3.4.3",
    "io.ktor:ktor-client-android-jvm:3.4.3",
    "io.ktor:ktor-client-content-negotiation-jvm:3.4.3",
    "io.ktor:ktor-serialization-kotlinx-json-jvm:3.4.3",
]
TEST = [
    "junit:junit:4.13.2",
    "org.robolectric:robolectric:4.18.1",
    "androidx.compose.ui:ui-test-junit4",
    "androidx.compose.ui:ui-test-manifest",
    "androidx.test:core:1.7.0",
    "androidx.test.ext:junit:1.3.0",
    "androidx.test:runner:1.7.0",
    "androidx.test.espresso:espresso-core:3.7.0",
]
BOM = "androidx.compose:compose-bom:2024.12.01"
PIN_GROUPS = {"androidx.lifecycle": "2.8.7", "androidx.room": "2.7.0", "androidx.sqlite": "2.5.0",
              "androidx.media3": "1.5.1", "androidx.camera": "1.5.3", "androidx.credentials": "1.3.0",
              "org.jetbrains.kotlin": "2.3.21"}
PINS = {"androidx.core:core": "1.13.1", "androidx.core:core-ktx": "1.13.1",
        "org.robolectric:nativeruntime-dist-compat": "1.0.19"}
PIN_PREFIXES = {"org.jetbrains.kotlinx:kotlinx-coroutines-": "1.10.2",
                "org.jetbrains.kotlinx:kotlinx-serialization-": "1.9.0"}
SKIP = {"androidx.room:room-ktx", "org.robolectric:android-all", "org.robolectric:android-all-instrumented"}
ANDROID = re.compile(r"^(androidx\.|com\.google\.android\.|com\.google\.firebase|com\.airbnb\.android|"
                     r"io\.coil-kt|com\.google\.accompanist|com\.android\.)")
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
CACHE = os.path.expanduser("~/.cache/flatdeps")


def registry():
    jar = next(os.path.join(d, f) for d in ["/usr/share/maven/lib"] for f in os.listdir(d) if "model-builder" in f)
    pom = zipfile.ZipFile(jar).read("org/apache/maven/model/pom-4.0.0.xml").decode()
    return re.search(r"<url>(https://[^<]+)</url>", pom).group(1)


BASE = registry()


def fetch(path):
    cached = os.path.join(CACHE, path.replace("/", "_"))
    if os.path.exists(cached):
        data = open(cached, "rb").read()
        return None if data == b"404" else data
    try:
        data = urllib.request.urlopen(f"{BASE}/{path}", timeout=60).read()
    except urllib.error.HTTPError as e:
        if e.code != 404:
            raise
        data = b"404"
    os.makedirs(CACHE, exist_ok=True)
    open(cached, "wb").write(data)
    return None if data == b"404" else data


def exists(path):
    cached = os.path.join(CACHE, "head_" + path.replace("/", "_"))
    if os.path.exists(cached):
        return open(cached).read() == "1"
    req = urllib.request.Request(f"{BASE}/{path}", method="HEAD")
    try:
        ok = urllib.request.urlopen(req, timeout=60).status == 200
    except urllib.error.HTTPError:
        ok = False
    os.makedirs(CACHE, exist_ok=True)
    open(cached, "w").write("1" if ok else "0")
    return ok


def gav_path(g, a, v, ext):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            m = re.match(r"([a-zA-Z]+)(\d*)", p)
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(m.group(1).lower() if m else "", 0) if m else 0
            out.append((rank, int(m.group(2)) if m and m.group(2) else 0, p))
    return out + [(1, 0, "")]


_poms = {}


def pom(g, a, v):
    key = (g, a, v)
    if key not in _poms:
        data = fetch(gav_path(g, a, v, "pom"))
        _poms[key] = parse(data) if data else None
    return _poms[key]


def parse(data):
    root = ET.fromstring(data)
    t = lambda e, k: (e.findtext("m:" + k, namespaces=NS) or "").strip()
    info = {"packaging": t(root, "packaging") or "jar", "props": {}, "deps": [], "managed": {}, "parent": None}
    par = root.find("m:parent", NS)
    if par is not None:
        info["parent"] = (t(par, "groupId"), t(par, "artifactId"), t(par, "version"))
    info["props"]["project.version"] = t(root, "version") or (info["parent"] or ("", "", ""))[2]
    info["props"]["project.groupId"] = t(root, "groupId") or (info["parent"] or ("", "", ""))[0]
    props = root.find("m:properties", NS)
    if props is not None:
        for p in props:
            info["props"][p.tag.split("}")[1]] = (p.text or "").strip()
    for d in root.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        info["managed"][(t(d, "groupId"), t(d, "artifactId"))] = (t(d, "version"), t(d, "scope"), t(d, "type"))
    for d in root.findall("m:dependencies/m:dependency", NS):
        if t(d, "optional") == "true" or t(d, "scope") in ("test", "provided", "system"):
            continue
        info["deps"].append((t(d, "groupId"), t(d, "artifactId"), t(d, "version")))
    return info


def effective(g, a, v):
    """Dependencies with parent properties and managed versions resolved (best effort)."""
    info = pom(g, a, v)
    if info is None:
        return None
    chain, props, managed = [info], {}, {}
    while chain[-1]["parent"]:
        p = pom(*chain[-1]["parent"])
        if p is None:
            break
        chain.append(p)
    for c in reversed(chain):
        props.update(c["props"])
        managed.update(c["managed"])
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
    deps = []
    for dg, da, dv in info["deps"]:
        dg = sub(dg)
        dv = sub(dv) or sub(managed.get((dg, da), ("",))[0])
        dv = dv.strip("[]").split(",")[0]
        if dv and "${" not in dv:
            deps.append((dg, da, dv))
    return {"packaging": info["packaging"], "deps": deps}


def bom_versions():
    info = pom(*BOM.split(":"))
    return {f"{g}:{a}": v[0] for (g, a), v in info["managed"].items()}


def main():
    bom = bom_versions()

    def pinned(ga, v):
        if ga in PINS:
            return PINS[ga]
        if ga in bom:
            return bom[ga]
        g = ga.split(":")[0]
        for prefix, pin in PIN_PREFIXES.items():
            if ga.startswith(prefix):
                return pin
        return PIN_GROUPS.get(g, v)

    def split(c):
        g, a, *v = c.split(":")
        ga = f"{g}:{a}"
        return ga, pinned(ga, v[0] if v else bom[ga])

    selected = {}
    while True:
        requested, scope, android_excl, jvm = {}, {}, {}, {}
        for roots, sc in ((COMPILE, "compile"), (TEST, "test")):
            queue = [split(c) for c in roots]
            seen = set()
            while queue:
                ga, v = queue.pop()
                if ga in SKIP:
                    continue
                v = selected.get(ga, v)
                if ga in seen:
                    continue
                seen.add(ga)
                if scope.get(ga) != "compile":
                    scope[ga] = sc
                g, a = ga.split(":")
                eff = effective(g, a, v)
                if eff is None:
                    print(f"warning: no POM for {ga}:{v}", file=sys.stderr)
                    continue
                is_android = bool(ANDROID.match(g))
                for dg, da, dv in eff["deps"]:
                    dga = f"{dg}:{da}"
                    if dga in SKIP:
                        continue
                    dv = pinned(dga, dv)
                    requested.setdefault(dga, set()).add(dv)
                    queue.append((dga, dv))
                if not is_android:
                    jvm[ga] = v
        for c in COMPILE + TEST:
            ga, v = split(c)
            requested.setdefault(ga, set()).add(v)
        new = {ga: max(vs, key=vkey) for ga, vs in requested.items()}
        if new == selected:
            break
        selected = new

    # which JVM libraries (named in the flat list) lead to which Android groups
    def android_below(ga, seen):
        g, a = ga.split(":")
        eff = effective(g, a, selected[ga]) if ga in selected else None
        found = set()
        for dg, da, dv in (eff or {"deps": []})["deps"]:
            dga = f"{dg}:{da}"
            if dga in seen:
                continue
            seen.add(dga)
            if ANDROID.match(dg) or dga in SKIP:
                found.add(dga)
            elif dga in selected:
                found |= android_below(dga, seen)
        return found

    lines = []
    for ga in sorted(selected, key=lambda x: (scope.get(x, "compile") != "compile", x)):
        if ga not in scope:
            continue
        g, a = ga.split(":")
        v = selected[ga]
        android = bool(ANDROID.match(g))
        if android:
            ext = "aar" if exists(gav_path(g, a, v, "aar")) else "jar" if exists(gav_path(g, a, v, "jar")) else None
            if ext is None:
                continue
        elif exists(gav_path(g, a, v, "jar")):
            ext = "jar"
        else:
            continue  # a POM-only module: its dependencies are listed themselves
        lines.append("    <dependency>")
        lines.append(f"      <groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>")
        if ext != "jar":
            lines.append(f"      <type>{ext}</type>")
        if scope[ga] != "compile":
            lines.append(f"      <scope>{scope[ga]}</scope>")
        if android:
            lines.append("      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>")
        else:
            excl = sorted(android_below(ga, set()))
            if excl:
                lines.append("      <exclusions>")
                for e in excl:
                    eg, ea = e.split(":")
                    lines.append(f"        <exclusion><groupId>{eg}</groupId><artifactId>{ea}</artifactId></exclusion>")
                lines.append("      </exclusions>")
        lines.append("    </dependency>")
    pom_path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "pom.xml")
    text = open(pom_path).read()
    begin, end = "<!-- GENERATED by build/flatdeps.py: begin -->", "<!-- GENERATED by build/flatdeps.py: end -->"
    i, j = text.index(begin) + len(begin), text.index(end)
    open(pom_path, "w").write(text[:i] + "\n" + "\n".join(lines) + "\n    " + text[j:])
    print(f"{len(lines) and sum(1 for l in lines if l.strip() == '<dependency>')} dependencies written")


if __name__ == "__main__":
    main()
