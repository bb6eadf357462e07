#!/usr/bin/env python3
"""Loyalty server stand-in: a small replacement, on this machine, for the loyalty server that
the library talks to (that server can't be had here).

It answers the ApiService calls that WarplyManager makes, from a JSON data file (campaigns,
articles, couponsets with their category and merchant, the user's coupons with statuses), and
serves its placeholder images and pages from this folder. Several calls share one path, so the
JSON body says what is asked: {"<module>": {"action": "..."}}. A retrieve_coupon issues a new
coupon code for the couponset and adds it to the user's coupons; an unknown couponset fails.
Data changes live in memory only.

Usage: python3 stubs/loyalty_server.py [DATA_FILE] [--port PORT]
(DATA_FILE defaults to stubs/loyalty_data.json, PORT to 8089.)
"""
import argparse
import copy
import json
import os
import re
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
LOYALTY_HEADERS = ("loyalty-date", "loyalty-bundle-id", "unique-device-id", "channel",
                   "loyalty-web-id", "loyalty-signature")
# (path kind, module, action) -> what is asked
CALLS = {
    ("v2", "campaigns", "retrieve"): "campaigns",
    ("v2", "content", "retrieve"): "articles",
    ("v2", "coupon", "all_couponsets"): "couponsets",
    ("oauth", "coupon", "user_coupons"): "coupons",
    ("oauth", "coupon", "retrieve_coupon"): "retrieve_coupon",
}
PATHS = {"v2": re.compile(r"^/api/mobile/v2/([^/]+)/context/$"),
         "oauth": re.compile(r"^/oauth/([^/]+)/context$")}


class LoyaltyData:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.lock = threading.Lock()

    def couponset(self, uuid):
        found = [c for c in self.data["couponsets"] if c["uuid"] == uuid]
        if not found:
            return None
        couponset = copy.deepcopy(found[0])
        couponset["merchant"] = next(m for m in self.data["merchants"] if m["uuid"] == couponset["merchant_uuid"])
        return couponset

    def coupon(self, coupon):
        reply = dict(coupon)
        reply["couponset_details"] = self.couponset(coupon["couponset_uuid"])
        reply["merchant_details"] = reply["couponset_details"]["merchant"]
        reply["discount"] = reply["couponset_details"]["discount"]
        return reply

    def answer(self, asked, query):
        """Returns (HTTP status, result or error message)."""
        with self.lock:
            if asked in ("campaigns", "articles"):
                return 200, self.data[asked]
            if asked == "couponsets":
                return 200, [self.couponset(c["uuid"]) for c in self.data["couponsets"]]
            if asked == "coupons":
                return 200, [self.coupon(c) for c in self.data["coupons"]]
            couponset = self.couponset(query.get("coupon_set"))
            if couponset is None:
                return 404, "unknown couponset"
            codes = {c["coupon"] for c in self.data["coupons"]}
            code = secrets.token_hex(4).upper()
            while code in codes:
                code = secrets.token_hex(4).upper()
            coupon = {"coupon": code, "couponset_uuid": couponset["uuid"], "status": 1,
                      "expiration": couponset["end_date"]}
            self.data["coupons"].append(coupon)
            return 200, self.coupon(coupon)


def absolute(value, base):
    """Paths of this server's own files ("/img/...") become full addresses."""
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith("/"):
        return base + value
    return value


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def reply_json(self, status, result):
        body = {"status": 1, "result": result} if status == 200 else {"status": -1, "error": result}
        self.reply(status, json.dumps(absolute(body, "http://" + self.headers["Host"])).encode())

    def do_GET(self):
        path = os.path.normpath(self.path.split("?")[0]).lstrip("/")
        file = os.path.join(HERE, path)
        if path.split("/")[0] not in ("img", "pages") or not os.path.isfile(file):
            return self.reply(404, b"not found", "text/plain")
        with open(file, "rb") as f:
            self.reply(200, f.read(), "image/png" if file.endswith(".png") else "text/html; charset=utf-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.reply_json(400, "body is not JSON")
        kind = next((k for k, p in PATHS.items() if p.match(self.path)), None)
        if kind is None or PATHS[kind].match(self.path).group(1) != self.server.data.data["app_uuid"]:
            return self.reply_json(404, "unknown path or app")
        missing = [h for h in LOYALTY_HEADERS if not self.headers.get(h)]
        if missing:
            return self.reply_json(400, "missing headers: " + ", ".join(missing))
        module = next(iter(body), None) if isinstance(body, dict) else None
        query = body.get(module) if module else None
        asked = CALLS.get((kind, module, query.get("action") if isinstance(query, dict) else None))
        if asked is None:
            return self.reply_json(400, "unknown request")
        self.reply_json(*self.server.data.answer(asked, query))


def main():
    parser = argparse.ArgumentParser(description="Loyalty server stand-in")
    parser.add_argument("data", nargs="?", default=os.path.join(HERE, "loyalty_data.json"))
    parser.add_argument("--port", type=int, default=8089)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.data = LoyaltyData(args.data)
    print("Loyalty stand-in listening on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
