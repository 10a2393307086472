#!/usr/bin/env python3
"""Resolves the dependency closure of build/roots.txt as Gradle does (highest version of each
group:artifact wins) from the POMs on Maven Central, and prints <dependency> entries for pom.xml.
Run by hand after changing roots.txt: python3 build/resolve.py > build/deps.xml"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET
REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.expanduser("~/.m2/pomcache")
NS = "{http://maven.apache.org/POM/4.0.0}"
# KMP root modules are empty shells: use the platform artifact instead.
PLATFORM = ("-android", "-jvm")

def fetch(path):
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        return open(local, "rb").read()
    try:
        data = urllib.request.urlopen(REPO + "/" + path, timeout=60).read()
    except Exception:
        return None
    os.makedirs(os.path.dirname(local), exist_ok=True)
    open(local, "wb").write(data)
    return data

def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]

def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if data is None:
        return None
    return ET.fromstring(data)

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

def props_and_mgmt(g, a, v, depth=0):
    root = pom(g, a, v)
    if root is None:
        return {}, {}, root
    props, mgmt = {}, {}
    parent = root.find(NS + "parent")
    if parent is not None and depth < 8:
        pp, pm, _ = props_and_mgmt(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"), depth + 1)
        props.update(pp); mgmt.update(pm)
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    props["project.version"] = v
    dm = root.find(NS + "dependencyManagement")
    if dm is not None:
        for d in dm.iter(NS + "dependency"):
            dg, da, dv = text(d, "groupId"), text(d, "artifactId"), text(d, "version")
            dv = subst(dv, props)
            if text(d, "scope") == "import" and dv:
                _, im, _ = props_and_mgmt(subst(dg, props), da, dv, depth + 1)
                mgmt.update(im)
            elif dv:
                mgmt[(subst(dg, props), da)] = dv
    return props, mgmt, root

def subst(s, props):
    if s is None:
        return None
    return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)

def clean(v):
    v = v.strip()
    m = re.match(r"^[\[(]\s*([^,\])]*)", v)
    if m:
        v = m.group(1).strip() or v
    return v.strip("[]() ")

def packaging(g, a, v, root):
    p = text(root, "packaging") if root is not None else None
    if p in ("aar",):
        return "aar"
    if fetch_head(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar"):
        return "aar"
    return "jar"

def fetch_head(path):
    try:
        req = urllib.request.Request(REPO + "/" + path, method="HEAD")
        return urllib.request.urlopen(req, timeout=60).status == 200
    except Exception:
        return False

skip = set()
roots = []
for line in open(os.path.join(os.path.dirname(__file__), "roots.txt")):
    line = line.split("#")[0].strip()
    if not line:
        continue
    if line.startswith("!"):
        skip.add(line[1:]); continue
    roots.append(tuple(line.split(":")))

best = {}
queue = list(roots)
seen = set()
while queue:
    g, a, v = queue.pop()
    if f"{g}:{a}" in skip or (g, a, v) in seen:
        continue
    seen.add((g, a, v))
    key = (g, a)
    if key in best and vkey(best[key]) >= vkey(v):
        continue
    props, mgmt, root = props_and_mgmt(g, a, v)
    if root is None:
        print(f"<!-- missing {g}:{a}:{v} -->", file=sys.stderr)
        continue
    best[key] = v
    deps = root.find(NS + "dependencies")
    if deps is None:
        continue
    for d in deps.findall(NS + "dependency"):
        scope = text(d, "scope") or "compile"
        if scope not in ("compile", "runtime") or text(d, "optional") == "true":
            continue
        dg, da = subst(text(d, "groupId"), props), subst(text(d, "artifactId"), props)
        dv = subst(text(d, "version"), props) or mgmt.get((dg, da))
        if not dv or "${" in dv:
            print(f"<!-- no version {dg}:{da} from {g}:{a} -->", file=sys.stderr)
            continue
        queue.append((dg, da, clean(dv)))

# drop KMP shells whose platform artifact is present
for (g, a) in list(best):
    if any((g, a + s) in best for s in PLATFORM):
        del best[(g, a)]
for (g, a), v in sorted(best.items()):
    root = pom(g, a, v)
    t = packaging(g, a, v, root)
    print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
          + (f"<type>{t}</type>" if t != "jar" else "")
          + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
